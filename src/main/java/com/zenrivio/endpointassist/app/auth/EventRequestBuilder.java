/*
 * Builds an EntryBatch via the static create. It holds a long pirid in field 1, EntryRecord
 * entries built with EventItemBuilder added through addEntry in field 2, and a long timestamp in
 * field 3.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds an EntryBatch, the EVENT request.
 */
public final class EventRequestBuilder extends ep<EntryBatch, EventRequestBuilder> {

    private EventRequestBuilder() {
        super(EntryBatch.parser);
    }

    public static EventRequestBuilder create() {
        return new EventRequestBuilder();
    }

    public EventRequestBuilder setPirid(long value) {
        return put(1, value);
    }

    public EventRequestBuilder addEntry(EntryRecord value) {
        return put(2, value);
    }

    public EventRequestBuilder setTimestamp(long value) {
        return put(3, value);
    }
}
