package com.google.a;

/**
 * Stand-in for protobuf 2.5's Message under the name the app uses (com.google.a.fd).
 */
public interface fd extends ff, fi {

    /** getDefaultInstanceForType */
    fd A();

    /** toBuilder */
    fe x();

    /** newBuilderForType */
    fe y();
}
