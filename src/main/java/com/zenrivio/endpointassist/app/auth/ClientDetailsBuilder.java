package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a ClientDetails; it is only copied from one parsed before.
 */
public final class ClientDetailsBuilder extends ep<ClientDetails, ClientDetailsBuilder> {

    private ClientDetailsBuilder() {
        super(ClientDetails.parser);
    }

    public static ClientDetailsBuilder newBuilder() {
        return new ClientDetailsBuilder();
    }
}
