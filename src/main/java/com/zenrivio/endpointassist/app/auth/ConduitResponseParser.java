/*
 * Satisfies fj by constructing a ConduitResponse from the input and registry; an et raised while
 * reading propagates unchanged.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a ConduitResponse.
 */
final class ConduitResponseParser implements fj {

    @Override
    public ConduitResponse a(k input, dt extensionRegistry) throws et {
        return new ConduitResponse(input, extensionRegistry);
    }
}
