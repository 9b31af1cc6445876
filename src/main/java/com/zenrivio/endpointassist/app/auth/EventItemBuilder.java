/*
 * Builds an EntryRecord on EntryRecord.parser via the static create. Field 1 takes a long event
 * id, 2 the file name, 3 an AccessLevel, 4 the file path, 5 a long event time and 6 a boolean
 * event type. Each setter returns the builder for chaining.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds an EntryRecord, one file event of an EVENT request.
 */
public final class EventItemBuilder extends ep<EntryRecord, EventItemBuilder> {

    private EventItemBuilder() {
        super(EntryRecord.parser);
    }

    public static EventItemBuilder create() {
        return new EventItemBuilder();
    }

    public EventItemBuilder setEventId(long value) {
        return put(1, value);
    }

    public EventItemBuilder setFileName(String value) {
        return put(2, value);
    }

    public EventItemBuilder setAccessLevel(AccessLevel value) {
        return put(3, value);
    }

    public EventItemBuilder setFilePath(String value) {
        return put(4, value);
    }

    public EventItemBuilder setEventTime(long value) {
        return put(5, value);
    }

    public EventItemBuilder setEventType(boolean value) {
        return put(6, value);
    }
}
