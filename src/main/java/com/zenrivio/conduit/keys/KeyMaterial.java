/*
 * Holds algorithm, status and key id as strings in fields 1 to 3, and encrypted key, IV and tag as
 * g values in fields 4 to 6. parseFrom hands a raw byte array to the shared parser's b. Every
 * field has a has method, so callers can test a field before reading it. Unlike KeyItem, the
 * constructor passes only the parser and input to WireMessage, with no field numbers. KeyRecord's
 * first six field numbers use the same names as these six.
 */
package com.zenrivio.conduit.keys;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;
import com.zenrivio.endpointassist.app.auth.WireMessage;

/**
 * What a KeyItem's secret decrypts to: the key and what the server says of it.
 */
public final class KeyMaterial extends WireMessage {
    static final int ALGORITHM = 1;
    static final int STATUS = 2;
    static final int KEY_ID = 3;
    static final int ENCRYPTED_KEY = 4;
    static final int IV = 5;
    static final int TAG = 6;
    public static fj parser = KeyMaterial::new;

    KeyMaterial(k input, dt extensionRegistry) throws et {
        super(parser, input);
    }

    public static KeyMaterial parseFrom(byte[] data) throws et {
        return (KeyMaterial) parser.b(data);
    }

    public static KeyMaterialBuilder newBuilder() {
        return new KeyMaterialBuilder();
    }

    public boolean hasAlgorithm() {
        return has(ALGORITHM);
    }

    public String getAlgorithm() {
        return string(ALGORITHM);
    }

    public boolean hasStatus() {
        return has(STATUS);
    }

    public String getStatus() {
        return string(STATUS);
    }

    public boolean hasKeyId() {
        return has(KEY_ID);
    }

    public String getKeyId() {
        return string(KEY_ID);
    }

    public boolean hasEncryptedKey() {
        return has(ENCRYPTED_KEY);
    }

    public g getEncryptedKey() {
        return bytes(ENCRYPTED_KEY);
    }

    public boolean hasIv() {
        return has(IV);
    }

    public g getIv() {
        return bytes(IV);
    }

    public boolean hasTag() {
        return has(TAG);
    }

    public g getTag() {
        return bytes(TAG);
    }
}
