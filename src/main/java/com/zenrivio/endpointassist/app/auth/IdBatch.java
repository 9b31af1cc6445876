package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.l;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one repeated long field, number 1. Nothing is required, so a() always returns true.
 */
public final class IdBatch extends eo implements IdBatchOrBuilder {
    private static final IdBatch defaultInstance = new IdBatch(true);
    public static fj parser = new IdBatchParser();
    List<Long> values;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    private IdBatch(final ep builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    IdBatch(final com.google.a.k input,
        final dt extensionRegistry)
        throws et {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.initFields();
        // Flag 0x1 means values now holds a mutable list created by this parse.
        int mutableBitField0 = 0;
        boolean done = false;
        try {
            while (!done) {
                try {
                    final int tag = input.a();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        default: {
                            if (!this.a(input, extensionRegistry, tag)) {
                                done = true;
                                break;
                            }
                            break;
                        }
                        // Tag 8 (1<<3|0) carries one unpacked value per tag.
                        case 8: {
                            if ((mutableBitField0 & 0x1) != 0x1) {
                                this.values = new ArrayList<Long>();
                                mutableBitField0 |= 0x1;
                            }
                            this.values.add(input.f());
                            break;
                        }
                        // packed encoding: read values until the length limit is reached
                        case 10: {
                            final int length = input.d(input.s());
                            // A list is created only while input.w() is positive, so a zero-length
                            // packed run keeps the empty list.
                            if ((mutableBitField0 & 0x1) != 0x1
                                && input.w() > 0) {
                                this.values = new ArrayList<Long>();
                                mutableBitField0 |= 0x1;
                            }
                            // Packed and unpacked values append to the same list, so a stream
                            // mixing both keeps every value in arrival order.
                            while (input.w() > 0) {
                                this.values.add(input.f());
                            }
                            input.e(length);
                            break;
                        }
                    }
                }
                catch (et e) {
                    throw e.a(this);
                }
                catch (IOException e2) {
                    throw new et(e2.getMessage())
                        .a(this);
                }
            }
        }
        finally {
            // Runs even on failure. Only a list this parse created gets wrapped.
            if ((mutableBitField0 & 0x1) == 0x1) {
                this.values = Collections.unmodifiableList(this.values);
            }
            this.f();
        }
    }

    /**
     * values stays null until the static block calls initFields().
     */
    private IdBatch(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static IdBatch parseFrom(final byte[] data)
        throws et {
        return (IdBatch) IdBatch.parser.b(data);
    }

    public static IdBatchBuilder newBuilder(final IdBatch prototype) {
        return IdBatch.newBuilder()
            .mergeFrom(prototype);
    }

    public static IdBatch getDefaultInstance() {
        return IdBatch.defaultInstance;
    }

    public static IdBatchBuilder newBuilder() {
        return IdBatchBuilder.create();
    }

    private void initFields() {
        this.values = Collections.emptyList();
    }

    @Override
    public void a(final l output)
        throws IOException {
        this.b();
        // Values are written one field 1 entry each, not packed, even when they arrived packed.
        for (int i = 0; i < this.values.size(); ++i) {
            output.b(1, this.values.get(i).longValue());
        }
    }

    @Override
    public final boolean a() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        // There are no required fields, so 1 is cached on the first call.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int b() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        int i = 0;
        while (i < this.values.size()) {
            size += l
                .g(this.values.get(i));
            ++i;
        }
        // Adds one tag byte per element, because tag 8 fits in one byte. For example, three values
        // of one byte each give 3 + 3 = 6.
        size = size + this.getEventIdsList()
            .size() * 1;
        return this.memoizedSerializedSize = size;
    }

    public List<Long> getEventIdsList() {
        return this.values;
    }

    @Override
    public fj j() {
        return IdBatch.parser;
    }

    public IdBatchBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        return this.toBuilder();
    }

    static {
        // Runs after parser is assigned. Until then defaultInstance has null values.
        IdBatch.defaultInstance.initFields();
    }
}
