/*
 * Builds an EnrollmentData through the static create. Field 1 holds a nested ClientDetails, fields
 * 2 and 3 hold the communication key and enrollment token as g values, and field 4 holds a long
 * timestamp. Each is set by a chaining put.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds the stored EnrollmentData.
 */
public final class EnrollmentDataBuilder extends ep<EnrollmentData, EnrollmentDataBuilder> {

    private EnrollmentDataBuilder() {
        super(EnrollmentData.parser);
    }

    public static EnrollmentDataBuilder create() {
        return new EnrollmentDataBuilder();
    }

    public EnrollmentDataBuilder setClientDetails(ClientDetails value) {
        return put(1, value);
    }

    public EnrollmentDataBuilder setCommunicationKey(g value) {
        return put(2, value);
    }

    public EnrollmentDataBuilder setEnrollmentToken(g value) {
        return put(3, value);
    }

    public EnrollmentDataBuilder setTimestamp(long value) {
        return put(4, value);
    }
}
