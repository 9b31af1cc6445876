package com.zenrivio.endpointassist.app.auth;

import com.google.a.fh;

/**
 * Adds nothing to fh; it exists as a type name only.
 */
public interface DeviceInfoOrBuilder extends fh {
}
