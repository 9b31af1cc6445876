package com.google.a;

/**
 * Stand-in for protobuf 2.5's Internal.EnumLiteMap under the name the app uses
 * (com.google.a.es); the app's enums look their numbers up themselves (forNumber).
 */
public interface es {
}
