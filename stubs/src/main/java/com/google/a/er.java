package com.google.a;

/**
 * Stand-in for protobuf 2.5's Internal.EnumLite as the app's shrinker renamed it (com.google.a.er).
 */
public interface er {

    /** getNumber */
    int a();
}
