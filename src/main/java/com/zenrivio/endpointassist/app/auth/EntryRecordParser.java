/*
 * Satisfies fj by constructing an EntryRecord from the input and registry; any et from that
 * constructor propagates to the caller.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a EntryRecord.
 */
final class EntryRecordParser implements fj {

    @Override
    public EntryRecord a(k input, dt extensionRegistry) throws et {
        return new EntryRecord(input, extensionRegistry);
    }
}
