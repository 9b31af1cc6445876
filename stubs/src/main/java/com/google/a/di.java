package com.google.a;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for protobuf 2.5's Descriptors.FileDescriptor under the name the app uses
 * (com.google.a.di). Building descriptors from their serialized form is not part of this
 * stand-in: no message here asks for its descriptors.
 */
public final class di {

    /** internalBuildGeneratedFileFrom */
    public static void a(String[] descriptorData, di[] dependencies, dj descriptorAssigner) {
        throw new UnsupportedOperationException("Descriptors are not part of the protobuf stand-in");
    }

    /** getMessageTypes */
    public List<cx> d() {
        return Collections.emptyList();
    }
}
