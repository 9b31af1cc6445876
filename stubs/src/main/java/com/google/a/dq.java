package com.google.a;

/**
 * Stand-in for protobuf 2.5's ExtensionRegistry as the app's shrinker renamed it
 * (com.google.a.dq); a type name only.
 */
public final class dq {
}
