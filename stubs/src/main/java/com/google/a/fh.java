package com.google.a;

/**
 * Stand-in for protobuf 2.5's MessageLiteOrBuilder under the name the app uses
 * (com.google.a.fh).
 */
public interface fh {

    /** isInitialized: every required field is set. */
    boolean a();
}
