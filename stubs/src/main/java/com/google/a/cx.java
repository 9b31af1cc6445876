package com.google.a;

/**
 * Stand-in for protobuf 2.5's Descriptors.Descriptor as the app's shrinker renamed it
 * (com.google.a.cx); a type name only.
 */
public final class cx {
}
