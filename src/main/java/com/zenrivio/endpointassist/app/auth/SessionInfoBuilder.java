/*
 * Writes PolicySet's three field numbers and is what PolicySet.newBuilder and toBuilder return.
 * The built message's a() needs all three to be set.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a PolicySet.
 */
public final class SessionInfoBuilder extends ep<PolicySet, SessionInfoBuilder> {

    SessionInfoBuilder() {
        super(PolicySet.parser);
    }

    public SessionInfoBuilder setSyncInterval(int value) {
        return put(PolicySet.SYNC_INTERVAL, value);
    }

    public SessionInfoBuilder setConduitTimeout(int value) {
        return put(PolicySet.CONDUIT_TIMEOUT, value);
    }

    public SessionInfoBuilder setPasswordPolicy(int value) {
        return put(PolicySet.PASSWORD_POLICY, value);
    }
}
