package com.google.a;

/**
 * Stand-in for protobuf 2.5's Message.Builder under the name the app uses (com.google.a.fe).
 */
public interface fe extends fg {
}
