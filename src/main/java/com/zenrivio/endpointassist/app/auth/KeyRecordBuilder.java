/*
 * Builds a KeyRecord on KeyRecord.parser, with one chaining setter for each of its fifteen field
 * constants. Fields 1 to 6 use the same names as KeyMaterial's six fields. Fields 7 to 15 hold the
 * key IV, nonce, salt, digest, epoch key id, timestamp, expired flag, name and extra.
 * KeyRecord.isExpired reads field 13 as a 64-bit value and treats any non-zero value as expired.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a KeyRecord.
 */
public final class KeyRecordBuilder extends ep<KeyRecord, KeyRecordBuilder> {

    KeyRecordBuilder() {
        super(KeyRecord.parser);
    }

    public KeyRecordBuilder setAlgorithm(String value) {
        return put(KeyRecord.ALGORITHM, value);
    }

    public KeyRecordBuilder setStatus(String value) {
        return put(KeyRecord.STATUS, value);
    }

    public KeyRecordBuilder setKeyGuid(String value) {
        return put(KeyRecord.KEY_GUID, value);
    }

    /**
     * KeyRecord.getKeyLength reports this array's length times 8, so a 32-byte key reads as 256
     * bits. KeyRecord.isValid needs both this field and the key GUID.
     */
    public KeyRecordBuilder setEncryptedKey(g value) {
        return put(KeyRecord.ENCRYPTED_KEY, value);
    }

    public KeyRecordBuilder setIv(g value) {
        return put(KeyRecord.IV, value);
    }

    public KeyRecordBuilder setTag(g value) {
        return put(KeyRecord.TAG, value);
    }

    public KeyRecordBuilder setKeyIv(g value) {
        return put(KeyRecord.KEY_IV, value);
    }

    public KeyRecordBuilder setNonce(g value) {
        return put(KeyRecord.NONCE, value);
    }

    public KeyRecordBuilder setSalt(g value) {
        return put(KeyRecord.SALT, value);
    }

    public KeyRecordBuilder setDigest(g value) {
        return put(KeyRecord.DIGEST, value);
    }

    public KeyRecordBuilder setEpochKeyId(String value) {
        return put(KeyRecord.EPOCH_KEY_ID, value);
    }

    public KeyRecordBuilder setTimestamp(long value) {
        return put(KeyRecord.TIMESTAMP, value);
    }

    public KeyRecordBuilder setExpired(boolean value) {
        return put(KeyRecord.EXPIRED, value);
    }

    public KeyRecordBuilder setKeyName(String value) {
        return put(KeyRecord.KEY_NAME, value);
    }

    public KeyRecordBuilder setExtra(g value) {
        return put(KeyRecord.EXTRA, value);
    }
}
