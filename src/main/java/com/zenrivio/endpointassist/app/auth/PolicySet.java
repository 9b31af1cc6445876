/*
 * Holds the three policy values of a SYNC reply. All three field numbers are passed to WireMessage
 * as required, so a() is true only when each one arrived. Each getter returns the last varint read
 * for its field, cast to int, or 0 when the field is absent.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * The policies a SYNC reply pushes (SessionPolicy field 1); the app stores them as they came.
 */
public final class PolicySet extends WireMessage {
    static final int SYNC_INTERVAL = 1;
    static final int CONDUIT_TIMEOUT = 2;
    static final int PASSWORD_POLICY = 3;
    /**
     * This is a constructor reference to the (k, dt) constructor, so parseFrom and the builders
     * create instances by reading input.
     */
    public static fj parser = PolicySet::new;
    /**
     * This instance has no fields, so its getters return 0 and its a() returns false.
     */
    private static final PolicySet DEFAULT_INSTANCE = new PolicySet();

    private PolicySet() {
        super(parser, SYNC_INTERVAL, CONDUIT_TIMEOUT, PASSWORD_POLICY);
    }

    PolicySet(k input, dt extensionRegistry) throws et {
        super(parser, input, SYNC_INTERVAL, CONDUIT_TIMEOUT, PASSWORD_POLICY);
    }

    public static PolicySet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PolicySet parseFrom(byte[] data) throws et {
        return (PolicySet) parser.b(data);
    }

    public static SessionInfoBuilder newBuilder() {
        return new SessionInfoBuilder();
    }

    public SessionInfoBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    /** In minutes. */
    public int getSyncInterval() {
        return int32(SYNC_INTERVAL);
    }

    public int getConduitTimeout() {
        return int32(CONDUIT_TIMEOUT);
    }

    public int getPasswordPolicy() {
        return int32(PASSWORD_POLICY);
    }
}
