package com.google.a;

/**
 * Stand-in for protobuf 2.5's MessageLiteOrBuilder as the app's shrinker renamed it
 * (com.google.a.fh).
 */
public interface fh {

    /** isInitialized: every required field is set. */
    boolean a();
}
