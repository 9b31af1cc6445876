package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds an IdBatch, the ids of the events an EVENT reply accepts.
 */
public final class IdBatchBuilder extends ep<IdBatch, IdBatchBuilder> {

    private IdBatchBuilder() {
        super(IdBatch.parser);
    }

    public static IdBatchBuilder create() {
        return new IdBatchBuilder();
    }

    public IdBatchBuilder addEventIds(long value) {
        return put(1, value);
    }
}
