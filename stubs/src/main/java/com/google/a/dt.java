package com.google.a;

/**
 * Stand-in for protobuf 2.5's ExtensionRegistryLite as the app's shrinker renamed it
 * (com.google.a.dt). The app's messages have no extensions; it is only passed along.
 */
public class dt {
}
