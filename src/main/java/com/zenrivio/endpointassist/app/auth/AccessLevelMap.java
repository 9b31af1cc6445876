package com.zenrivio.endpointassist.app.auth;

import com.google.a.es;

/**
 * Assigned once to AccessLevel.internalValueMap by that enum's static block.
 */
final class AccessLevelMap implements es {
    AccessLevelMap() {
    }
}
