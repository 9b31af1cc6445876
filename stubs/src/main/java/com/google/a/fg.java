package com.google.a;

/**
 * Stand-in for protobuf 2.5's MessageLite.Builder as the app's shrinker renamed it
 * (com.google.a.fg).
 */
public interface fg {
}
