package com.zenrivio.endpointassist.app.auth;

import com.google.a.es;

/**
 * Declares only a package-private no-argument constructor and no other members.
 */
final class PlatformMap implements es {
    PlatformMap() {
    }
}
