package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

import java.io.InputStream;

/**
 * A stored FRP key: its material from the conduit (KeyMaterial) and what its KeyItem says of it.
 */
public final class KeyRecord extends WireMessage {
    static final int ALGORITHM = 1;
    static final int STATUS = 2;
    static final int KEY_GUID = 3;
    static final int ENCRYPTED_KEY = 4;
    static final int IV = 5;
    static final int TAG = 6;
    static final int KEY_IV = 7;
    static final int NONCE = 8;
    static final int SALT = 9;
    static final int DIGEST = 10;
    static final int EPOCH_KEY_ID = 11;
    static final int TIMESTAMP = 12;
    static final int EXPIRED = 13;
    static final int KEY_NAME = 14;
    static final int EXTRA = 15;
    public static fj parser = KeyRecord::new;

    KeyRecord(k input, dt extensionRegistry) throws et {
        super(parser, input);
    }

    public static KeyRecord parse(InputStream input) throws et {
        return (KeyRecord) parser.b(input);
    }

    public static KeyRecordBuilder newBuilder() {
        return new KeyRecordBuilder();
    }

    /** A key can be stored and found only with its GUID and key. */
    public boolean isValid() {
        return has(KEY_GUID) && has(ENCRYPTED_KEY);
    }

    public boolean isDeleted() {
        return "DELETED".equalsIgnoreCase(getStatus());
    }

    public boolean isExpired() {
        return int64(EXPIRED) != 0;
    }

    public String getAlgorithm() {
        return string(ALGORITHM);
    }

    public String getStatus() {
        return string(STATUS);
    }

    public String getKeyGuid() {
        return string(KEY_GUID);
    }

    public byte[] getEncryptedKey() {
        return bytes(ENCRYPTED_KEY).d();
    }

    /** In bits. */
    public int getKeyLength() {
        return getEncryptedKey().length * 8;
    }

    /** The expiry time, in milliseconds, as text; 0 when the key never expires. */
    public String getTimestamp() {
        return String.valueOf(int64(TIMESTAMP));
    }

    public String getKeyName() {
        return string(KEY_NAME);
    }
}
