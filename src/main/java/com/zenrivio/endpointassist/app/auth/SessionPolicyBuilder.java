/*
 * Writes SessionPolicy fields by literal number: 1 from setInfo, 2 from addItems and 4 from
 * setTimeout. No setter writes field 3. The constructor is private, so callers use newBuilder.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a SessionPolicy, the payload of a SYNC reply.
 */
public final class SessionPolicyBuilder extends ep<SessionPolicy, SessionPolicyBuilder> {

    private SessionPolicyBuilder() {
        super(SessionPolicy.parser);
    }

    public static SessionPolicyBuilder newBuilder() {
        return new SessionPolicyBuilder();
    }

    public SessionPolicyBuilder setInfo(PolicySet value) {
        return put(1, value);
    }

    public SessionPolicyBuilder addItems(SessionItem value) {
        return put(2, value);
    }

    public SessionPolicyBuilder setTimeout(long value) {
        return put(4, value);
    }
}
