/*
 * Builds a ConduitResponse on ConduitResponse.parser, reached only through the static create. Each
 * setter puts one value and returns the builder: version in field 1, a ResultCode in 2, message
 * type in 3, sequence number in 4 and the g payload in 5.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a ConduitResponse, the conduit server's reply to a ConduitPacket.
 */
public final class ConduitResponseBuilder extends ep<ConduitResponse, ConduitResponseBuilder> {

    private ConduitResponseBuilder() {
        super(ConduitResponse.parser);
    }

    public static ConduitResponseBuilder create() {
        return new ConduitResponseBuilder();
    }

    public ConduitResponseBuilder setVersion(int value) {
        return put(1, value);
    }

    public ConduitResponseBuilder setResultCode(ResultCode value) {
        return put(2, value);
    }

    public ConduitResponseBuilder setMessageType(String value) {
        return put(3, value);
    }

    public ConduitResponseBuilder setSequence(int value) {
        return put(4, value);
    }

    public ConduitResponseBuilder setPayload(g value) {
        return put(5, value);
    }
}
