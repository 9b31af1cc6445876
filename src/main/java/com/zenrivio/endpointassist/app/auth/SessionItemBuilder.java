/*
 * Writes SessionItem fields 1 to 6 by literal number rather than by named constant, so these
 * numbers must match the ones SessionItem reads. The constructor is private, so callers use
 * create.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a SessionItem, one key bundle of a reply.
 */
public final class SessionItemBuilder extends ep<SessionItem, SessionItemBuilder> {

    private SessionItemBuilder() {
        super(SessionItem.parser);
    }

    public static SessionItemBuilder create() {
        return new SessionItemBuilder();
    }

    public SessionItemBuilder setSessionId(g value) {
        return put(1, value);
    }

    public SessionItemBuilder setTimestamp(long value) {
        return put(2, value);
    }

    public SessionItemBuilder setCipherKey(g value) {
        return put(3, value);
    }

    public SessionItemBuilder setIv(g value) {
        return put(4, value);
    }

    public SessionItemBuilder setType(CredentialType value) {
        return put(5, value);
    }

    public SessionItemBuilder setPayload(g value) {
        return put(6, value);
    }
}
