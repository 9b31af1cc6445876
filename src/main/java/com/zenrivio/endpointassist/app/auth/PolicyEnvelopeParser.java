/*
 * Satisfies fj by constructing a PolicyEnvelope from the input and extension registry, letting any
 * et thrown while reading reach the caller.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a PolicyEnvelope.
 */
final class PolicyEnvelopeParser implements fj {

    @Override
    public PolicyEnvelope a(k input, dt extensionRegistry) throws et {
        return new PolicyEnvelope(input, extensionRegistry);
    }
}
