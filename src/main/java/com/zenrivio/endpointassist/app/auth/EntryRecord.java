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
 * Six fields: version(1), name(2), accessLevel(3), label(4), size(5), enabled(6). a() is true only
 * when all six presence bits are set, even for default values.
 */
public final class EntryRecord extends eo implements EntryRecordOrBuilder {
    private static final EntryRecord defaultInstance = new EntryRecord(true);
    public static fj parser = new EntryRecordParser();
    long version;
    /**
     * Holds a String or a g. getNameBytes() swaps a String for a g on first use.
     */
    Object name;
    AccessLevel accessLevel;
    /**
     * Same String-or-g rule as name, converted by getLabelBytes().
     */
    Object label;
    long size;
    boolean enabled;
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
                            this.version = input.f();
                            break;
                        }
                        case 18: {
                            this.bitField |= 0x2;
                            // A repeated tag overwrites the earlier value, so the last one read
                            // wins.
                            this.name = input.l();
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
                            this.label = input.l();
                            break;
                        }
                        case 40: {
                            this.bitField |= 0x10;
                            this.size = input.f();
                            break;
                        }
                        case 48: {
                            this.bitField |= 0x20;
                            this.enabled = input.j();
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
     * Used only for defaultInstance. It leaves name and label null until the static block sets
     * defaults.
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
        this.version = 0L;
        this.name = "";
        this.accessLevel = AccessLevel.READ_ONLY;
        this.label = "";
        this.size = 0L;
        this.enabled = false;
    }

    @Override
    public void a(final l output)
        throws IOException {
        // Fills the size cache, then writes fields in order 1 to 6, skipping those without a
        // presence bit.
        this.b();
        if ((this.bitField & 0x1) == 0x1) {
            output.b(1, this.version);
        }
        if ((this.bitField & 0x2) == 0x2) {
            output.a(2, this.getNameBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            // Writes the number that AccessLevel.a() returns, which is the enum's second
            // constructor argument.
            output.d(3, this.accessLevel.a());
        }
        if ((this.bitField & 0x8) == 0x8) {
            output.a(4, this.getLabelBytes());
        }
        if ((this.bitField & 0x10) == 0x10) {
            output.b(5, this.size);
        }
        if ((this.bitField & 0x20) == 0x20) {
            output.a(6, this.enabled);
        }
    }

    @Override
    public final boolean a() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        // Each check tests presence, not value. A set version of 0 or an empty name passes.
        if (!this.hasVersion()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasName()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasAccessLevel()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasLabel()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasSize()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasEnabled()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int b() {
        // Cached after the first call. This path also converts name and label to g through their
        // getters.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 0x1) == 0x1) {
            size += l.e(1, this.version);
        }
        if ((this.bitField & 0x2) == 0x2) {
            size += l.c(2, this.getNameBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            size += l.h(3, this.accessLevel.a());
        }
        if ((this.bitField & 0x8) == 0x8) {
            size += l.c(4, this.getLabelBytes());
        }
        if ((this.bitField & 0x10) == 0x10) {
            size += l.e(5, this.size);
        }
        if ((this.bitField & 0x20) == 0x20) {
            size += l.b(6, this.enabled);
        }
        return this.memoizedSerializedSize = size;
    }

    public boolean hasVersion() {
        return (this.bitField & 0x1) == 0x1;
    }

    public long getVersion() {
        return this.version;
    }

    @Override
    public fj j() {
        return EntryRecord.parser;
    }

    public boolean hasName() {
        return (this.bitField & 0x2) == 0x2;
    }

    // converts a String value to bytes once and caches the result
    public g getNameBytes() {
        final Object ref = this.name;
        // Once swapped, every later call casts the field to g. Storing any other non-String type
        // there would throw ClassCastException.
        if (ref instanceof String) {
            final g b = g.a((String) ref);
            this.name = b;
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

    public boolean hasLabel() {
        return (this.bitField & 0x8) == 0x8;
    }

    /**
     * Same one-time String-to-g swap as getNameBytes(), applied to label.
     */
    public g getLabelBytes() {
        final Object ref = this.label;
        if (ref instanceof String) {
            final g b = g.a((String) ref);
            this.label = b;
            return b;
        }
        return (g) ref;
    }

    public boolean hasSize() {
        return (this.bitField & 0x10) == 0x10;
    }

    public long getSize() {
        return this.size;
    }

    public boolean hasEnabled() {
        return (this.bitField & 0x20) == 0x20;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public EventItemBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        return this.toBuilder();
    }

    static {
        // Runs after parser is assigned. Before it, defaultInstance has null name, label and
        // accessLevel.
        EntryRecord.defaultInstance.initFields();
    }
}
