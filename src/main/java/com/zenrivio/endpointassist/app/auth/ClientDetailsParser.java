/*
 * Satisfies fj by constructing a ClientDetails directly from the input and the extension registry;
 * any et thrown while reading reaches the caller.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a ClientDetails.
 */
final class ClientDetailsParser implements fj {

    @Override
    public ClientDetails a(k input, dt extensionRegistry) throws et {
        return new ClientDetails(input, extensionRegistry);
    }
}
