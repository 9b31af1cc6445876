/*
 * Builds a KeyMessage on KeyMessage.PARSER, starting from the static create. Each setter puts its
 * value under a fixed field number (key length 1, Algorithm 2, secret 3) and returns the builder
 * so calls can chain.
 */
package com.zenrivio.c.keys;

import com.google.a.dz;
import com.google.a.eb;
import com.google.a.g;

/**
 * Builds a KeyMessage, the wrapped key a conduit KeyItem carries.
 */
public final class KeyMessageBuilder extends dz<KeyMessage, KeyMessageBuilder> {

    KeyMessageBuilder(eb parent) {
        super(KeyMessage.PARSER);
    }

    public static KeyMessageBuilder create() {
        return new KeyMessageBuilder(null);
    }

    public KeyMessageBuilder setKeyLength(int value) {
        return put(1, value);
    }

    public KeyMessageBuilder setAlgorithm(Algorithm value) {
        return put(2, value);
    }

    public KeyMessageBuilder setSecret(g value) {
        return put(3, value);
    }
}
