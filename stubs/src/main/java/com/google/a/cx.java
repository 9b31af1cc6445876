package com.google.a;

/**
 * Stand-in for protobuf 2.5's Descriptors.Descriptor under the name the app uses
 * (com.google.a.cx); a type name only.
 */
public final class cx {
}
