package com.zenrivio.endpointassist.app.auth;

import com.google.a.es;

/**
 * Value map for {@link DeviceType}.
 */
final class DeviceTypeMap
        implements es {
}
