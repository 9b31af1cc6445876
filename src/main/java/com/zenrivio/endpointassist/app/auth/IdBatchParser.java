/*
 * Satisfies fj by constructing an IdBatch from the input and extension registry; any et raised
 * there reaches the caller.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a IdBatch.
 */
final class IdBatchParser implements fj {

    @Override
    public IdBatch a(k input, dt extensionRegistry) throws et {
        return new IdBatch(input, extensionRegistry);
    }
}
