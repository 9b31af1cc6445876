package com.google.a;

/**
 * Stand-in for protobuf 2.5's MessageOrBuilder under the name the app uses (com.google.a.fi).
 */
public interface fi extends fh {

    /** getUnknownFields */
    gj h();
}
