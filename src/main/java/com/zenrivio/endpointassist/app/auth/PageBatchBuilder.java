/*
 * Builds a PageBatch via the static create. It holds a long pirid in field 1, SessionItem pages
 * added in field 2, and a long timestamp in field 3.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a PageBatch, the payload of an ENROLL or REAUTH reply.
 */
public final class PageBatchBuilder extends ep<PageBatch, PageBatchBuilder> {

    private PageBatchBuilder() {
        super(PageBatch.parser);
    }

    public static PageBatchBuilder create() {
        return new PageBatchBuilder();
    }

    public PageBatchBuilder setPirid(long value) {
        return put(1, value);
    }

    public PageBatchBuilder addPages(SessionItem value) {
        return put(2, value);
    }

    public PageBatchBuilder setTimestamp(long value) {
        return put(3, value);
    }
}
