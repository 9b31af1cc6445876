package com.google.a;

/**
 * Stand-in for protobuf 2.5's ExtensionRegistry under the name the app uses
 * (com.google.a.dq); a type name only.
 */
public final class dq {
}
