package com.google.a;

/**
 * Stand-in for protobuf 2.5's MessageOrBuilder as the app's shrinker renamed it (com.google.a.fi).
 */
public interface fi extends fh {

    /** getUnknownFields */
    gj h();
}
