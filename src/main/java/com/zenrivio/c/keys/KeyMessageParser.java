/*
 * Satisfies fj by constructing a KeyMessage directly from the input and the extension registry.
 */
package com.zenrivio.c.keys;

import com.google.a.dt;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a KeyMessage.
 */
final class KeyMessageParser implements fj {

    @Override
    public KeyMessage a(k input, dt extensionRegistry) {
        return new KeyMessage(input, extensionRegistry);
    }
}
