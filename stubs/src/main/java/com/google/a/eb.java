package com.google.a;

/**
 * Stand-in for protobuf 2.5's GeneratedMessage.BuilderParent as the app's shrinker renamed it
 * (com.google.a.eb); only passed along.
 */
public interface eb {
}
