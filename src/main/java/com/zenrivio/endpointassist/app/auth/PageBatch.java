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
 * Message with field 1 pirid, repeated field 2 pages and field 3 timestamp. a() is true only
 * when both are set and every page passes its own a().
 */
public final class PageBatch extends eo implements PageBatchOrBuilder {
    long timestamp;
    /**
     * Bit 0x1 marks pirid as present and bit 0x2 marks timestamp. pages has no bit; an empty
     * list means no pages.
     */
    int bitField;
    private static final PageBatch defaultInstance = new PageBatch(true);
    public static fj parser = new PageBatchParser();
    long pirid;
    List<SessionItem> pages;
    /**
     * -1 means not yet computed. Otherwise 0 or 1 caches the result of a().
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    private PageBatch(final ep builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    PageBatch(final com.google.a.k input, final dt extensionRegistry)
        throws et {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults go in first, so fields missing from the input read as 0 and an empty list.
        this.initFields();
        // Local flag 0x2 means this parse replaced pages with its own mutable list. It is separate
        // from bitField.
        int mutableBitField0 = 0;
        boolean done = false;
        try {
            while (!done) {
                try {
                    final int tag = input.a();
                    // Each tag is field number << 3 | wire type. 8 = 1<<3|0, 18 = 2<<3|2 and 24 =
                    // 3<<3|0. Tag 0 ends the loop.
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        default: {
                            // Any other tag goes to a(...). A false result stops reading.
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
                            // The list is created on the first page only, so a batch with no pages
                            // keeps the empty list.
                            if ((mutableBitField0 & 0x2) != 0x2) {
                                this.pages = new ArrayList<SessionItem>();
                                mutableBitField0 |= 0x2;
                            }
                            this.pages.add((SessionItem) input.a(SessionItem.parser,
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
            // This runs even when parsing throws. Only a list created by this parse is wrapped,
            // because Collections.emptyList() is already immutable.
            if ((mutableBitField0 & 0x2) == 0x2) {
                this.pages = Collections.unmodifiableList(this.pages);
            }
            this.f();
        }
    }

    /**
     * Used only for defaultInstance. It sets no fields, so pages stays null until the static block
     * runs initFields().
     */
    private PageBatch(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static PageBatch parseFrom(final byte[] data)
        throws et {
        return (PageBatch) PageBatch.parser.b(data);
    }

    public static PageBatchBuilder newBuilder(
        final PageBatch prototype) {
        return PageBatch.newBuilder()
            .mergeFrom(prototype);
    }

    public static PageBatch getDefaultInstance() {
        return PageBatch.defaultInstance;
    }

    public static PageBatchBuilder newBuilder() {
        return PageBatchBuilder.create();
    }

    private void initFields() {
        this.pirid = 0L;
        this.pages = Collections.emptyList();
        this.timestamp = 0L;
    }

    /**
     * Index must be in 0..getPagesCount()-1, or List.get throws IndexOutOfBoundsException.
     */
    public SessionItem getPage(final int index) {
        return this.pages.get(index);
    }

    @Override
    public void a(final l output)
        throws IOException {
        // Fills the size cache before any field is written.
        this.b();
        if ((this.bitField & 0x1) == 0x1) {
            // Fields are written in field-number order, 1, 2, 3. A repeated scalar tag read later
            // overwrites the earlier value.
            output.b(1, this.pirid);
        }
        // Each page is written as its own field 2 entry. An empty list writes nothing.
        for (int i = 0; i < this.pages.size(); ++i) {
            output.b(2, this.pages.get(i));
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
        // A single page that fails makes the whole batch fail, and 0 is cached.
        for (int i = 0; i < this.getPagesCount(); ++i) {
            if (!this.getPage(i)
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
        // The size is computed once and never recomputed, so fields must not change after the
        // first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 0x1) == 0x1) {
            size += l.e(1, this.pirid);
        }
        for (int i = 0; i < this.pages.size(); ++i) {
            size += l.e(2, this.pages.get(i));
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
        return PageBatch.parser;
    }

    public List<SessionItem> getPagesList() {
        return this.pages;
    }

    public int getPagesCount() {
        return this.pages.size();
    }

    public boolean hasTimestamp() {
        return (this.bitField & 0x2) == 0x2;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public PageBatchBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        return this.toBuilder();
    }

    static {
        // Static initializers run in source order, so this runs after parser is assigned. Until
        // then the default instance's pages is null.
        PageBatch.defaultInstance.initFields();
    }
}
