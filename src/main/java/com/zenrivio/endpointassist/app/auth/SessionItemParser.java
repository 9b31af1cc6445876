/*
 * Produces a SessionItem by calling its (k, dt) constructor and passes the extension registry
 * through unchanged.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a SessionItem.
 */
final class SessionItemParser implements fj {

    @Override
    public SessionItem a(k input, dt extensionRegistry) throws et {
        return new SessionItem(input, extensionRegistry);
    }
}
