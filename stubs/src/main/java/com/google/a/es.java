package com.google.a;

/**
 * Stand-in for protobuf 2.5's Internal.EnumLiteMap as the app's shrinker renamed it
 * (com.google.a.es); the app's enums look their numbers up themselves (forNumber).
 */
public interface es {
}
