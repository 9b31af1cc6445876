/*
 * Produces a SessionPolicy by calling its (k, dt) constructor and passes the extension registry
 * through unchanged.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a SessionPolicy.
 */
final class SessionPolicyParser implements fj {

    @Override
    public SessionPolicy a(k input, dt extensionRegistry) throws et {
        return new SessionPolicy(input, extensionRegistry);
    }
}
