/*
 * Builds a KeyMaterial on KeyMaterial.parser, with one chaining setter per field that puts its
 * value under the matching KeyMaterial constant. Algorithm, status and key id are strings;
 * encrypted key, IV and tag are g values.
 */
package com.zenrivio.conduit.keys;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a KeyMaterial.
 */
public final class KeyMaterialBuilder extends ep<KeyMaterial, KeyMaterialBuilder> {

    KeyMaterialBuilder() {
        super(KeyMaterial.parser);
    }

    public KeyMaterialBuilder setAlgorithm(String value) {
        return put(KeyMaterial.ALGORITHM, value);
    }

    public KeyMaterialBuilder setStatus(String value) {
        return put(KeyMaterial.STATUS, value);
    }

    public KeyMaterialBuilder setKeyId(String value) {
        return put(KeyMaterial.KEY_ID, value);
    }

    public KeyMaterialBuilder setEncryptedKey(g value) {
        return put(KeyMaterial.ENCRYPTED_KEY, value);
    }

    public KeyMaterialBuilder setIv(g value) {
        return put(KeyMaterial.IV, value);
    }

    public KeyMaterialBuilder setTag(g value) {
        return put(KeyMaterial.TAG, value);
    }
}
