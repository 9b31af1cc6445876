package com.google.a;

/**
 * Stand-in for protobuf 2.5's Message.Builder as the app's shrinker renamed it (com.google.a.fe).
 */
public interface fe extends fg {
}
