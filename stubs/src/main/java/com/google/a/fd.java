package com.google.a;

/**
 * Stand-in for protobuf 2.5's Message as the app's shrinker renamed it (com.google.a.fd).
 */
public interface fd extends ff, fi {

    /** getDefaultInstanceForType */
    fd A();

    /** toBuilder */
    fe x();

    /** newBuilderForType */
    fe y();
}
