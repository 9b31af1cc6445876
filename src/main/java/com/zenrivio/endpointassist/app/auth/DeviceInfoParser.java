/*
 * Satisfies fj by constructing a DeviceInfo from the input and extension registry; any et thrown
 * by that constructor propagates to the caller.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a DeviceInfo.
 */
final class DeviceInfoParser implements fj {

    @Override
    public DeviceInfo a(k input, dt extensionRegistry) throws et {
        return new DeviceInfo(input, extensionRegistry);
    }
}
