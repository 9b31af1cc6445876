/*
 * Builds a KeyItem on KeyItem.parser. Each setter puts its value under the matching KeyItem
 * constant, from KEY_INFO (1) to EXTRA (9), and returns the builder so calls can chain. setKeyInfo
 * takes a KeyMessage and setExpiry a long; the rest take g values or strings.
 */
package com.zenrivio.conduit.keys;

import com.google.a.ep;
import com.google.a.g;
import com.zenrivio.c.keys.KeyMessage;

/**
 * Builds a KeyItem.
 */
public final class KeyItemBuilder extends ep<KeyItem, KeyItemBuilder> {

    KeyItemBuilder() {
        super(KeyItem.parser);
    }

    public KeyItemBuilder setKeyInfo(KeyMessage value) {
        return put(KeyItem.KEY_INFO, value);
    }

    public KeyItemBuilder setIv(g value) {
        return put(KeyItem.IV, value);
    }

    public KeyItemBuilder setNonce(g value) {
        return put(KeyItem.NONCE, value);
    }

    public KeyItemBuilder setSalt(g value) {
        return put(KeyItem.SALT, value);
    }

    public KeyItemBuilder setDigest(g value) {
        return put(KeyItem.DIGEST, value);
    }

    public KeyItemBuilder setEpochKeyId(String value) {
        return put(KeyItem.EPOCH_KEY_ID, value);
    }

    public KeyItemBuilder setExpiry(long value) {
        return put(KeyItem.EXPIRY, value);
    }

    public KeyItemBuilder setKeyName(String value) {
        return put(KeyItem.KEY_NAME, value);
    }

    public KeyItemBuilder setExtra(g value) {
        return put(KeyItem.EXTRA, value);
    }
}
