package com.google.a;

/**
 * Stand-in for protobuf 2.5's ExtensionRegistryLite under the name the app uses
 * (com.google.a.dt). The app's messages have no extensions; it is only passed along.
 */
public class dt {
}
