/*
 * Carries the REAUTH request's five fields, all of which are required by WireMessage. The
 * credential block in field 5 is parsed once, in the constructor, through
 * CryptoBlockFactory.parser and then kept. a() also requires that block's own a() to be true. The
 * other getters return the last value read for their field, or 0 or the empty value when it is
 * absent.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * The REAUTH request: who the device's user is and the AD credential, encrypted.
 */
public final class ReAuthRequest extends WireMessage {
    static final int PIRID = 1;
    static final int NETBIOS_SERVER = 2;
    static final int SAM_ACCOUNT_NAME = 3;
    static final int AD_SERVER_ID = 4;
    static final int CREDENTIAL_BLOCK = 5;
    public static fj parser = ReAuthRequest::new;
    private final CryptoBlockFactory credentialBlock;

    ReAuthRequest(k input, dt extensionRegistry) throws et {
        super(parser, input, PIRID, NETBIOS_SERVER, SAM_ACCOUNT_NAME, AD_SERVER_ID, CREDENTIAL_BLOCK);
        // message() joins every occurrence of field 5 before parsing it. When the field is absent
        // it still calls the parser, on empty input, so the field is set either way.
        credentialBlock = (CryptoBlockFactory) message(CREDENTIAL_BLOCK, CryptoBlockFactory.parser);
    }

    public static ReAuthRequest parseFrom(byte[] data) throws et {
        return (ReAuthRequest) parser.b(data);
    }

    public static ReAuthRequestBuilder newBuilder() {
        return new ReAuthRequestBuilder();
    }

    @Override
    public boolean a() {
        return super.a() && credentialBlock.a();
    }

    public long getPirid() {
        return int64(PIRID);
    }

    public String getNetbiosServer() {
        return string(NETBIOS_SERVER);
    }

    public String getSamAccountName() {
        return string(SAM_ACCOUNT_NAME);
    }

    public int getAdServerId() {
        return int32(AD_SERVER_ID);
    }

    public CryptoBlockFactory getCredentialBlock() {
        return credentialBlock;
    }
}
