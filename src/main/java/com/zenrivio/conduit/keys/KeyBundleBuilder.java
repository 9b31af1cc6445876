/*
 * Builds a KeyBundle on KeyBundle.parser. The salt goes under KeyBundle.SALT, and each added
 * KeyItem goes under KeyBundle.KEYS through put.
 */
package com.zenrivio.conduit.keys;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a KeyBundle.
 */
public final class KeyBundleBuilder extends ep<KeyBundle, KeyBundleBuilder> {

    KeyBundleBuilder() {
        super(KeyBundle.parser);
    }

    public KeyBundleBuilder setSalt(g value) {
        return put(KeyBundle.SALT, value);
    }

    public KeyBundleBuilder addKeys(KeyItem value) {
        return put(KeyBundle.KEYS, value);
    }
}
