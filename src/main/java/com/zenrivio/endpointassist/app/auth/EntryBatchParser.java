/*
 * Satisfies fj by constructing an EntryBatch from the input and extension registry; an et raised
 * while reading reaches the caller unchanged.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a EntryBatch.
 */
final class EntryBatchParser implements fj {

    @Override
    public EntryBatch a(k input, dt extensionRegistry) throws et {
        return new EntryBatch(input, extensionRegistry);
    }
}
