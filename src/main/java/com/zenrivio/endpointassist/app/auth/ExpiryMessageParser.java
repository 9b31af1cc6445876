/*
 * Satisfies fj by constructing an ExpiryMessage from the input and registry, letting any et thrown
 * while reading propagate.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a ExpiryMessage.
 */
final class ExpiryMessageParser implements fj {

    @Override
    public ExpiryMessage a(k input, dt extensionRegistry) throws et {
        return new ExpiryMessage(input, extensionRegistry);
    }
}
