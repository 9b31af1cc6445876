package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;

/**
 * An encrypted block and the IV it was encrypted with: the credential and database-key blocks of
 * DeviceInfo, the credential block of ReAuthRequest and RecoverRequest, and the key of a RECOVER
 * reply (PolicyEnvelope).
 */
public final class CryptoBlockFactory extends WireMessage {
    static final int ENCRYPTED_DATA = 1;
    static final int IV = 2;
    public static fj parser = CryptoBlockFactory::new;
    private static final CryptoBlockFactory DEFAULT_INSTANCE = new CryptoBlockFactory();

    private CryptoBlockFactory() {
        super(parser, ENCRYPTED_DATA);
    }

    CryptoBlockFactory(k input, dt extensionRegistry) throws et {
        super(parser, input, ENCRYPTED_DATA);
    }

    public static CryptoBlockFactory getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CryptoBlockFactoryBuilder newBuilder() {
        return new CryptoBlockFactoryBuilder();
    }

    public CryptoBlockFactoryBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    public g getEncryptedData() {
        return bytes(ENCRYPTED_DATA);
    }

    public boolean hasIv() {
        return has(IV);
    }

    public g getIv() {
        return bytes(IV);
    }
}
