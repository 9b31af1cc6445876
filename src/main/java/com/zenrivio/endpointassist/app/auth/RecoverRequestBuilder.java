/*
 * Writes RecoverRequest's four fields under its own constants, so a built message reads back
 * through RecoverRequest's getters. The message's required-field check needs all four to be set.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a RecoverRequest.
 */
public final class RecoverRequestBuilder extends ep<RecoverRequest, RecoverRequestBuilder> {

    RecoverRequestBuilder() {
        super(RecoverRequest.parser);
    }

    public RecoverRequestBuilder setPirid(long value) {
        return put(RecoverRequest.PIRID, value);
    }

    public RecoverRequestBuilder setAdServerId(int value) {
        return put(RecoverRequest.AD_SERVER_ID, value);
    }

    public RecoverRequestBuilder setEncryptedKey(g value) {
        return put(RecoverRequest.ENCRYPTED_KEY, value);
    }

    public RecoverRequestBuilder setCryptoBlock(CryptoBlockFactory value) {
        return put(RecoverRequest.CRYPTO_BLOCK, value);
    }
}
