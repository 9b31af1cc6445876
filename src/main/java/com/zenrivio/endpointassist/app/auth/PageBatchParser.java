/*
 * Satisfies fj by constructing a PageBatch from the input and registry; any et from reading
 * propagates.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a PageBatch.
 */
final class PageBatchParser implements fj {

    @Override
    public PageBatch a(k input, dt extensionRegistry) throws et {
        return new PageBatch(input, extensionRegistry);
    }
}
