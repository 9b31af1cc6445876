package com.google.a;

/**
 * Stand-in for protobuf 2.5's MessageLite.Builder under the name the app uses
 * (com.google.a.fg).
 */
public interface fg {
}
