/*
 * Writes a ReAuthRequest's fields under the constants ReAuthRequest declares, so the built message
 * reads back through its getters. The constructor is package-private, so code outside the package
 * gets a builder from ReAuthRequest.newBuilder.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a ReAuthRequest.
 */
public final class ReAuthRequestBuilder extends ep<ReAuthRequest, ReAuthRequestBuilder> {

    ReAuthRequestBuilder() {
        super(ReAuthRequest.parser);
    }

    public ReAuthRequestBuilder setPirid(long value) {
        return put(ReAuthRequest.PIRID, value);
    }

    public ReAuthRequestBuilder setNetbiosServer(String value) {
        return put(ReAuthRequest.NETBIOS_SERVER, value);
    }

    public ReAuthRequestBuilder setSamAccountName(String value) {
        return put(ReAuthRequest.SAM_ACCOUNT_NAME, value);
    }

    public ReAuthRequestBuilder setAdServerId(int value) {
        return put(ReAuthRequest.AD_SERVER_ID, value);
    }

    public ReAuthRequestBuilder setCredentialBlock(CryptoBlockFactory value) {
        return put(ReAuthRequest.CREDENTIAL_BLOCK, value);
    }
}
