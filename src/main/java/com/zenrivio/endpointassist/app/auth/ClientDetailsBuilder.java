/*
 * Builds a ClientDetails on ClientDetails.parser. The constructor is private, so the static
 * newBuilder is the only way in. Each setter puts its value under a fixed field number, from 1
 * (name) to 7 (code), and returns the builder for chaining. Field 7 takes an int; fields 1 to 6
 * take strings, with field 3 set through addLabels.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds a ClientDetails: the enrolment's identity, or a copy of one parsed before.
 */
public final class ClientDetailsBuilder extends ep<ClientDetails, ClientDetailsBuilder> {

    private ClientDetailsBuilder() {
        super(ClientDetails.parser);
    }

    public static ClientDetailsBuilder newBuilder() {
        return new ClientDetailsBuilder();
    }

    public ClientDetailsBuilder setName(String value) {
        return put(1, value);
    }

    public ClientDetailsBuilder setModel(String value) {
        return put(2, value);
    }

    public ClientDetailsBuilder addLabels(String value) {
        return put(3, value);
    }

    public ClientDetailsBuilder setVersion(String value) {
        return put(4, value);
    }

    public ClientDetailsBuilder setFingerprint(String value) {
        return put(5, value);
    }

    public ClientDetailsBuilder setLocale(String value) {
        return put(6, value);
    }

    public ClientDetailsBuilder setCode(int value) {
        return put(7, value);
    }
}
