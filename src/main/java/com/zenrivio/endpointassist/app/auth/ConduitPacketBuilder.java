/*
 * Builds a ConduitPacket on ConduitPacket.parser through the static create, since the constructor
 * is private. Request name, major version, payload and minor version go in fields 1 to 4 in that
 * order, so the minor version comes after the payload.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a ConduitPacket, the outer packet of every conduit request.
 */
public final class ConduitPacketBuilder extends ep<ConduitPacket, ConduitPacketBuilder> {

    private ConduitPacketBuilder() {
        super(ConduitPacket.parser);
    }

    public static ConduitPacketBuilder create() {
        return new ConduitPacketBuilder();
    }

    public ConduitPacketBuilder setRequestName(String value) {
        return put(1, value);
    }

    public ConduitPacketBuilder setMajorVersion(int value) {
        return put(2, value);
    }

    public ConduitPacketBuilder setPayload(g value) {
        return put(3, value);
    }

    public ConduitPacketBuilder setMinorVersion(int value) {
        return put(4, value);
    }
}
