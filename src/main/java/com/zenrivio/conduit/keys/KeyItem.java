/*
 * Wraps one key entry read from the wire. Field 1 is a nested KeyMessage, parsed in the
 * constructor with KeyMessage.PARSER and kept in keyInfo. Fields 2 to 9 hold byte, string and
 * 64-bit values read on demand through bytes, string and int64. The constructor passes KEY_INFO,
 * IV, NONCE, SALT and DIGEST to the WireMessage constructor. Only the other four fields have has
 * methods for testing them before reading. The override of a() needs both the base check and the
 * nested KeyMessage's a() to return true, so one failing item also makes KeyBundle.a() return
 * false.
 */
package com.zenrivio.conduit.keys;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;
import com.zenrivio.c.keys.KeyMessage;
import com.zenrivio.endpointassist.app.auth.WireMessage;

/**
 * One key of a KeyBundle: its wrapped secret, which decrypts to a KeyMaterial, and what the app
 * keeps beside it.
 */
public final class KeyItem extends WireMessage {
    static final int KEY_INFO = 1;
    static final int IV = 2;
    static final int NONCE = 3;
    static final int SALT = 4;
    static final int DIGEST = 5;
    static final int EPOCH_KEY_ID = 6;
    static final int EXPIRY = 7;
    static final int KEY_NAME = 8;
    static final int EXTRA = 9;
    public static fj parser = KeyItem::new;
    private final KeyMessage keyInfo;

    KeyItem(k input, dt extensionRegistry) throws et {
        super(parser, input, KEY_INFO, IV, NONCE, SALT, DIGEST);
        keyInfo = (KeyMessage) message(KEY_INFO, KeyMessage.PARSER);
    }

    public static KeyItemBuilder newBuilder() {
        return new KeyItemBuilder();
    }

    @Override
    public boolean a() {
        return super.a() && keyInfo.a();
    }

    public KeyMessage getKeyInfo() {
        return keyInfo;
    }

    public g getIv() {
        return bytes(IV);
    }

    public g getNonce() {
        return bytes(NONCE);
    }

    public g getSalt() {
        return bytes(SALT);
    }

    public g getDigest() {
        return bytes(DIGEST);
    }

    public boolean hasEpochKeyId() {
        return has(EPOCH_KEY_ID);
    }

    public String getEpochKeyId() {
        return string(EPOCH_KEY_ID);
    }

    public boolean hasExpiry() {
        return has(EXPIRY);
    }

    /** In milliseconds; 0 means the key never expires. */
    public long getExpiry() {
        return int64(EXPIRY);
    }

    public boolean hasKeyName() {
        return has(KEY_NAME);
    }

    public String getKeyName() {
        return string(KEY_NAME);
    }

    public boolean hasExtra() {
        return has(EXTRA);
    }

    public g getExtra() {
        return bytes(EXTRA);
    }
}
