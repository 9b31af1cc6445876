package com.google.a;

/**
 * Stand-in for protobuf 2.5's Internal.EnumLite under the name the app uses (com.google.a.er).
 */
public interface er {

    /** getNumber */
    int a();
}
