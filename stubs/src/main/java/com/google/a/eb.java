package com.google.a;

/**
 * Stand-in for protobuf 2.5's GeneratedMessage.BuilderParent under the name the app uses
 * (com.google.a.eb); only passed along.
 */
public interface eb {
}
