/*
 * Satisfies fj by constructing a ConduitPacket straight from the input and registry, letting any
 * et from that constructor propagate.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a ConduitPacket.
 */
final class ConduitPacketParser implements fj {

    @Override
    public ConduitPacket a(k input, dt extensionRegistry) throws et {
        return new ConduitPacket(input, extensionRegistry);
    }
}
