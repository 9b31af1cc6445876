package com.google.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UninitializedMessageException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Stand-in for protobuf 2.5's GeneratedMessageLite.Builder under the name the app uses
 * (com.google.a.ep). It keeps what is set as the message's wire bytes and builds by parsing them
 * with the message's parser, so the rules are those of parsing: a later value of a field wins,
 * repeated values add up, and a message set over another (or over one merged in) is merged into it.
 */
@SuppressWarnings("unchecked")
public abstract class ep<M extends ff, B extends ep<M, B>> implements fg {
    private final fj parser;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final l output = new l(CodedOutputStream.newInstance(bytes));

    protected ep(fj parser) {
        this.parser = parser;
    }

    /** Appends one field: a String, g, Integer, Long, Boolean, er enum or ff message. */
    protected final B put(int field, Object value) {
        try {
            if (value instanceof String) {
                output.out.writeString(field, (String) value);
            } else if (value instanceof g) {
                output.a(field, (g) value);
            } else if (value instanceof Integer) {
                output.a(field, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                output.b(field, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                output.a(field, ((Boolean) value).booleanValue());
            } else if (value instanceof er) {
                output.d(field, ((er) value).a());
            } else {
                output.b(field, (ff) value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return (B) this;
    }

    public B mergeFrom(M message) {
        try {
            message.a(output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return (B) this;
    }

    /** buildPartial */
    public M f() {
        try {
            output.out.flush();
            return (M) parser.a(k.a(bytes.toByteArray()), null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public M build() {
        M message = f();
        if (!message.a()) {
            throw new UninitializedMessageException(Collections.<String>emptyList());
        }
        return message;
    }

    public boolean isInitialized() {
        return f().a();
    }
}
