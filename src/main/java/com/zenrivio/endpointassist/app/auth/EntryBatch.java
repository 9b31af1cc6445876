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
 * Holds field 1 pirid, repeated field 2 entries and field 3 timestamp. a() requires both
 * and requires every entry to pass its own a().
 */
public final class EntryBatch extends eo implements EntryBatchOrBuilder {
    long timestamp;
    /**
     * Bit 0x1 marks pirid and bit 0x2 marks timestamp. entries has no presence bit.
     */
    int bitField;
    private static final EntryBatch defaultInstance = new EntryBatch(true);
    public static fj parser = new EntryBatchParser();
    long pirid;
    List<EntryRecord> entries;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    private EntryBatch(final ep builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    EntryBatch(final com.google.a.k input, final dt extensionRegistry)
        throws et {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults are set first, so absent fields stay 0 and entries stays the empty list.
        this.initFields();
        // Local flag 0x2 records that entries was replaced by a mutable list during this parse.
        int mutableBitField0 = 0;
        boolean done = false;
        try {
            while (!done) {
                try {
                    final int tag = input.a();
                    // Tags are 8 = field 1 varint, 18 = field 2 length-delimited and 24 = field 3
                    // varint. 0 ends the input.
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        default: {
                            // Tags not listed go to a(...). A false result ends the loop.
                            if (!this.a(input, extensionRegistry, tag)) {
                                done = true;
                                break;
                            }
                            break;
                        }
                        case 8: {
                            this.bitField |= 0x1;
                            this.pirid = input.f();
                            break;
                        }
                        case 18: {
                            // The list is allocated on the first entry only. Without entries the
                            // immutable empty list remains.
                            if ((mutableBitField0 & 0x2) != 0x2) {
                                this.entries = new ArrayList<EntryRecord>();
                                mutableBitField0 |= 0x2;
                            }
                            this.entries.add((EntryRecord) input.a(EntryRecord.parser,
                                extensionRegistry));
                            break;
                        }
                        case 24: {
                            this.bitField |= 0x2;
                            this.timestamp = input.f();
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
            // Also runs when parsing fails. Only the list made by this parse is wrapped as
            // unmodifiable.
            if ((mutableBitField0 & 0x2) == 0x2) {
                this.entries = Collections.unmodifiableList(this.entries);
            }
            this.f();
        }
    }

    /**
     * Leaves entries null. The static block fills in the defaults for defaultInstance.
     */
    private EntryBatch(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static EventRequestBuilder newBuilder(EntryBatch prototype) {
        return EntryBatch.newBuilder()
            .mergeFrom(prototype);
    }

    public static EntryBatch getDefaultInstance() {
        return EntryBatch.defaultInstance;
    }

    public static EventRequestBuilder newBuilder() {
        return EventRequestBuilder.create();
    }

    private void initFields() {
        this.pirid = 0L;
        this.entries = Collections.emptyList();
        this.timestamp = 0L;
    }

    /**
     * Index must lie in 0..getEntryCount()-1.
     */
    public EntryRecord getEntry(final int index) {
        return this.entries.get(index);
    }

    @Override
    public void a(final l output)
        throws IOException {
        // Computes and caches the size before writing.
        this.b();
        if ((this.bitField & 0x1) == 0x1) {
            output.b(1, this.pirid);
        }
        // One field 2 record is written per entry, in list order.
        for (int i = 0; i < this.entries.size(); ++i) {
            output.b(2, this.entries.get(i));
        }
        if ((this.bitField & 0x2) == 0x2) {
            output.b(3, this.timestamp);
        }
    }

    @Override
    public final boolean a() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        if (!this.hasPirid()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasTimestamp()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        // Any entry failing a() fails the batch, and 0 is cached.
        for (int i = 0; i < this.getEntryCount(); ++i) {
            if (!this.getEntry(i)
                .a()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int b() {
        // Cached on the first call. Fields must stay unchanged after that.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 0x1) == 0x1) {
            size += l.e(1, this.pirid);
        }
        for (int i = 0; i < this.entries.size(); ++i) {
            size += l.e(2, this.entries.get(i));
        }
        if ((this.bitField & 0x2) == 0x2) {
            size += l.e(3, this.timestamp);
        }
        return this.memoizedSerializedSize = size;
    }

    public boolean hasPirid() {
        return (this.bitField & 0x1) == 0x1;
    }

    public long getPirid() {
        return this.pirid;
    }

    @Override
    public fj j() {
        return EntryBatch.parser;
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    public boolean hasTimestamp() {
        return (this.bitField & 0x2) == 0x2;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public EventRequestBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        return this.toBuilder();
    }

    static {
        // Runs after parser is assigned. Before it, defaultInstance has null entries.
        EntryBatch.defaultInstance.initFields();
    }
}
