/*
 * Builds an ExpiryMessage through the static newBuilder; its only setter puts a long pirid in
 * field 1 and returns the builder.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;

/**
 * Builds an ExpiryMessage, the SYNC request.
 */
public final class ExpiryMessageBuilder extends ep<ExpiryMessage, ExpiryMessageBuilder> {

    private ExpiryMessageBuilder() {
        super(ExpiryMessage.parser);
    }

    public static ExpiryMessageBuilder newBuilder() {
        return new ExpiryMessageBuilder();
    }

    public ExpiryMessageBuilder setPirid(long value) {
        return put(1, value);
    }
}
