/*
 * Carries the RECOVER request's four fields, all of which are required by WireMessage. The crypto
 * block in field 4 is parsed once, in the constructor, and kept. a() holds only when every field
 * arrived and that block's own a() is also true. getEncryptedKey returns the last length-delimited
 * value of field 3, or the base's empty default when it is absent.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;

/**
 * The RECOVER request: the communication key encrypted for the server and the AD password
 * encrypted with it.
 */
public final class RecoverRequest extends WireMessage {
    static final int PIRID = 1;
    static final int AD_SERVER_ID = 2;
    static final int ENCRYPTED_KEY = 3;
    static final int CRYPTO_BLOCK = 4;
    public static fj parser = RecoverRequest::new;
    private final CryptoBlockFactory cryptoBlock;

    RecoverRequest(k input, dt extensionRegistry) throws et {
        super(parser, input, PIRID, AD_SERVER_ID, ENCRYPTED_KEY, CRYPTO_BLOCK);
        // Every occurrence of field 4 is joined before this single parse.
        cryptoBlock = (CryptoBlockFactory) message(CRYPTO_BLOCK, CryptoBlockFactory.parser);
    }

    public static RecoverRequest parseFrom(byte[] data) throws et {
        return (RecoverRequest) parser.b(data);
    }

    public static RecoverRequestBuilder newBuilder() {
        return new RecoverRequestBuilder();
    }

    @Override
    public boolean a() {
        return super.a() && cryptoBlock.a();
    }

    public long getPirid() {
        return int64(PIRID);
    }

    public int getAdServerId() {
        return int32(AD_SERVER_ID);
    }

    public g getEncryptedKey() {
        return bytes(ENCRYPTED_KEY);
    }

    public CryptoBlockFactory getCryptoBlock() {
        return cryptoBlock;
    }
}
