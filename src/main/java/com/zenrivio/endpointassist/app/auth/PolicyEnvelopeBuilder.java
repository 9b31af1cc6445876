/*
 * Builds a PolicyEnvelope through the static newBuilder. Its one setter puts a CryptoBlockFactory,
 * carrying encrypted data and an IV, in field 1.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a PolicyEnvelope, the payload of a RECOVER reply.
 */
public final class PolicyEnvelopeBuilder extends ep<PolicyEnvelope, PolicyEnvelopeBuilder> {

    private PolicyEnvelopeBuilder() {
        super(PolicyEnvelope.parser);
    }

    public static PolicyEnvelopeBuilder newBuilder() {
        return new PolicyEnvelopeBuilder();
    }

    public PolicyEnvelopeBuilder setCryptoBlock(CryptoBlockFactory value) {
        return put(1, value);
    }
}
