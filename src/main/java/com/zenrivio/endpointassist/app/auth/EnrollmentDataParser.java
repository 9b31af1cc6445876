/*
 * Satisfies fj by constructing an EnrollmentData straight from the input and registry, letting any
 * et from reading propagate.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.k;

/**
 * Reads a EnrollmentData.
 */
final class EnrollmentDataParser implements fj {

    @Override
    public EnrollmentData a(k input, dt extensionRegistry) throws et {
        return new EnrollmentData(input, extensionRegistry);
    }
}
