/*
 * Builds a CryptoBlockFactory on its parser, putting the encrypted data under ENCRYPTED_DATA and
 * the IV under IV. CryptoBlockFactory.toBuilder starts one of these and merges an existing block
 * into it.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a CryptoBlockFactory.
 */
public final class CryptoBlockFactoryBuilder extends ep<CryptoBlockFactory, CryptoBlockFactoryBuilder> {

    CryptoBlockFactoryBuilder() {
        super(CryptoBlockFactory.parser);
    }

    public CryptoBlockFactoryBuilder setEncryptedData(g value) {
        return put(CryptoBlockFactory.ENCRYPTED_DATA, value);
    }

    public CryptoBlockFactoryBuilder setIv(g value) {
        return put(CryptoBlockFactory.IV, value);
    }
}
