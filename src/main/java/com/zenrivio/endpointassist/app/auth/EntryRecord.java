package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.l;

import java.io.IOException;

/**
 * Six fields: eventId(1), fileName(2), accessLevel(3), filePath(4), eventTime(5), eventType(6).
 * a() is true only when all six presence bits are set, even for default values.
 */
public final class EntryRecord extends eo implements EntryRecordOrBuilder {
    private static final EntryRecord defaultInstance = new EntryRecord(true);
    public static fj parser = new EntryRecordParser();
    long eventId;
    /**
     * Holds a String or a g. getFileNameBytes() swaps a String for a g on first use.
     */
    Object fileName;
    AccessLevel accessLevel;
    /**
     * Same String-or-g rule as fileName, converted by getFilePathBytes().
     */
    Object filePath;
    long eventTime;
    boolean eventType;
    /**
     * Bits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20 mark fields 1 to 6 as present, in field order.
     */
    int bitField;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    private EntryRecord(final ep builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    EntryRecord(final com.google.a.k input,
        final dt extensionRegistry)
        throws et {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults are set first: READ_ONLY, empty strings, zeros and false.
        this.initFields();
        // There is no repeated field, so no list-freezing step is needed in finally.
        boolean done = false;
        try {
            while (!done) {
                try {
                    final int tag = input.a();
                    // Tags: 8, 24, 40 and 48 are fields 1, 3, 5 and 6 as varints (6<<3|0 = 48). 18
                    // and 34 are fields 2 and 4 length-delimited (4<<3|2 = 34).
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
                        case 8: {
                            this.bitField |= 0x1;
                            this.eventId = input.f();
                            break;
                        }
                        case 18: {
                            this.bitField |= 0x2;
                            // A repeated tag overwrites the earlier value, so the last one read
                            // wins.
                            this.fileName = input.l();
                            break;
                        }
                        case 24: {
                            final int rawValue = input.n();
                            final AccessLevel value = AccessLevel
                                .forNumber(rawValue);
                            // A number outside 0..2, such as 5, is dropped. Bit 0x4 stays clear
                            // and the value stays READ_ONLY, so a() then fails unless a later
                            // valid value arrives.
                            if (value == null) {
                                break;
                            }
                            this.bitField |= 0x4;
                            this.accessLevel = value;
                            break;
                        }
                        case 34: {
                            this.bitField |= 0x8;
                            this.filePath = input.l();
                            break;
                        }
                        case 40: {
                            this.bitField |= 0x10;
                            this.eventTime = input.f();
                            break;
                        }
                        case 48: {
                            this.bitField |= 0x20;
                            this.eventType = input.j();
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
            this.f();
        }
    }

    /**
     * Used only for defaultInstance. It leaves fileName and filePath null until the static block
     * sets defaults.
     */
    private EntryRecord(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static EventItemBuilder newBuilder(final EntryRecord prototype) {
        return EntryRecord.newBuilder()
            .mergeFrom(prototype);
    }

    public static EntryRecord getDefaultInstance() {
        return EntryRecord.defaultInstance;
    }

    public static EventItemBuilder newBuilder() {
        return EventItemBuilder.create();
    }

    private void initFields() {
        this.eventId = 0L;
        this.fileName = "";
        this.accessLevel = AccessLevel.READ_ONLY;
        this.filePath = "";
        this.eventTime = 0L;
        this.eventType = false;
    }

    @Override
    public void a(final l output)
        throws IOException {
        // Fills the size cache, then writes fields in order 1 to 6, skipping those without a
        // presence bit.
        this.b();
        if ((this.bitField & 0x1) == 0x1) {
            output.b(1, this.eventId);
        }
        if ((this.bitField & 0x2) == 0x2) {
            output.a(2, this.getFileNameBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            // Writes the number that AccessLevel.a() returns, which is the enum's second
            // constructor argument.
            output.d(3, this.accessLevel.a());
        }
        if ((this.bitField & 0x8) == 0x8) {
            output.a(4, this.getFilePathBytes());
        }
        if ((this.bitField & 0x10) == 0x10) {
            output.b(5, this.eventTime);
        }
        if ((this.bitField & 0x20) == 0x20) {
            output.a(6, this.eventType);
        }
    }

    @Override
    public final boolean a() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        // Each check tests presence, not value. A set eventId of 0 or an empty fileName passes.
        if (!this.hasEventId()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasFileName()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasAccessLevel()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasFilePath()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasEventTime()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasEventType()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int b() {
        // Cached after the first call. This path also converts fileName and filePath to g
        // through their getters.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 0x1) == 0x1) {
            size += l.e(1, this.eventId);
        }
        if ((this.bitField & 0x2) == 0x2) {
            size += l.c(2, this.getFileNameBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            size += l.h(3, this.accessLevel.a());
        }
        if ((this.bitField & 0x8) == 0x8) {
            size += l.c(4, this.getFilePathBytes());
        }
        if ((this.bitField & 0x10) == 0x10) {
            size += l.e(5, this.eventTime);
        }
        if ((this.bitField & 0x20) == 0x20) {
            size += l.b(6, this.eventType);
        }
        return this.memoizedSerializedSize = size;
    }

    public boolean hasEventId() {
        return (this.bitField & 0x1) == 0x1;
    }

    public long getEventId() {
        return this.eventId;
    }

    @Override
    public fj j() {
        return EntryRecord.parser;
    }

    public boolean hasFileName() {
        return (this.bitField & 0x2) == 0x2;
    }

    // converts a String value to bytes once and caches the result
    public g getFileNameBytes() {
        final Object ref = this.fileName;
        // Once swapped, every later call casts the field to g. Storing any other non-String type
        // there would throw ClassCastException.
        if (ref instanceof String) {
            final g b = g.a((String) ref);
            this.fileName = b;
            return b;
        }
        return (g) ref;
    }

    public boolean hasAccessLevel() {
        return (this.bitField & 0x4) == 0x4;
    }

    public AccessLevel getAccessLevel() {
        return this.accessLevel;
    }

    public boolean hasFilePath() {
        return (this.bitField & 0x8) == 0x8;
    }

    /**
     * Same one-time String-to-g swap as getFileNameBytes(), applied to filePath.
     */
    public g getFilePathBytes() {
        final Object ref = this.filePath;
        if (ref instanceof String) {
            final g b = g.a((String) ref);
            this.filePath = b;
            return b;
        }
        return (g) ref;
    }

    public boolean hasEventTime() {
        return (this.bitField & 0x10) == 0x10;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public boolean hasEventType() {
        return (this.bitField & 0x20) == 0x20;
    }

    public boolean getEventType() {
        return this.eventType;
    }

    public EventItemBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        return this.toBuilder();
    }

    static {
        // Runs after parser is assigned. Before it, defaultInstance has null fileName,
        // filePath and accessLevel.
        EntryRecord.defaultInstance.initFields();
    }
}
