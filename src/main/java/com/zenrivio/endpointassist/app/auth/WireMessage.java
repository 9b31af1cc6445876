package com.zenrivio.endpointassist.app.auth;

import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.ff;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;
import com.google.a.l;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the messages that no generated file holds. Their field numbers are chosen once, as the
 * constants of each subclass, which its builder and the other end of the wire use too. Each field
 * is kept as read, a varint as a Long and a length-delimited field as a g, in arrival order, and
 * written back the same way; the subclass's getters give it its type, and its default when absent.
 */
public abstract class WireMessage extends eo {
    private final Map<Integer, List<Object>> fields = new TreeMap<>();
    private final fj parser;
    private final int[] required;

    /** An empty message, as a default instance is. */
    protected WireMessage(fj parser, int... required) {
        this.parser = parser;
        this.required = required;
    }

    protected WireMessage(fj parser, k input, int... required) throws et {
        this(parser, required);
        try {
            for (int tag = input.a(); tag != 0; tag = input.a()) {
                int wireType = tag & 7;
                if (wireType != 0 && wireType != 2) {
                    if (!a(input, null, tag)) {
                        break;
                    }
                    continue;
                }
                List<Object> values = fields.get(tag >>> 3);
                if (values == null) {
                    values = new ArrayList<>();
                    fields.put(tag >>> 3, values);
                }
                values.add(wireType == 0 ? (Object) input.f() : input.l());
            }
        } catch (et e) {
            throw e.a(this);
        } catch (IOException e) {
            throw new et(e.getMessage()).a(this);
        }
    }

    private <T> List<T> values(int field, Class<T> kind) {
        List<T> values = new ArrayList<>();
        for (Object value : has(field) ? fields.get(field) : Collections.emptyList()) {
            if (kind.isInstance(value)) {
                values.add(kind.cast(value));
            }
        }
        return values;
    }

    protected final boolean has(int field) {
        return fields.containsKey(field);
    }

    protected final long int64(int field) {
        List<Long> values = values(field, Long.class);
        return values.isEmpty() ? 0 : values.get(values.size() - 1);
    }

    protected final int int32(int field) {
        return (int) int64(field);
    }

    protected final g bytes(int field) {
        List<g> values = values(field, g.class);
        return values.isEmpty() ? g.a : values.get(values.size() - 1);
    }

    protected final String string(int field) {
        return bytes(field).e();
    }

    /** A message field, its occurrences merged as a parser merges them; empty when absent. */
    protected final ff message(int field, fj fieldParser) throws et {
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        for (g value : values(field, g.class)) {
            byte[] data = value.d();
            merged.write(data, 0, data.length);
        }
        return fieldParser.a(k.a(merged.toByteArray()), null);
    }

    @SuppressWarnings("unchecked")
    protected final <T extends ff> List<T> messages(int field, fj fieldParser) throws et {
        List<T> messages = new ArrayList<>();
        for (g value : values(field, g.class)) {
            messages.add((T) fieldParser.a(k.a(value.d()), null));
        }
        return Collections.unmodifiableList(messages);
    }

    @Override
    public boolean a() {
        for (int field : required) {
            if (!has(field)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void a(l output) throws IOException {
        for (Map.Entry<Integer, List<Object>> field : fields.entrySet()) {
            for (Object value : field.getValue()) {
                if (value instanceof Long) {
                    output.b(field.getKey(), ((Long) value).longValue());
                } else {
                    output.a(field.getKey(), (g) value);
                }
            }
        }
    }

    @Override
    public int b() {
        int size = 0;
        for (Map.Entry<Integer, List<Object>> field : fields.entrySet()) {
            for (Object value : field.getValue()) {
                size += value instanceof Long ? l.e(field.getKey(), ((Long) value).longValue())
                        : l.c(field.getKey(), (g) value);
            }
        }
        return size;
    }

    @Override
    public fj j() {
        return parser;
    }

    @Override
    public fg z() {
        return new Builder(parser).mergeFrom(this);
    }

    /** The builder z() gives: it has no setters, only the merging and building of ep. */
    private static final class Builder extends ep<WireMessage, Builder> {
        Builder(fj parser) {
            super(parser);
        }
    }
}
