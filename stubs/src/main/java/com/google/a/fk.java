package com.google.a;

/**
 * Stand-in for protobuf 2.5's ProtocolMessageEnum as the app's shrinker renamed it
 * (com.google.a.fk).
 */
public interface fk extends er {
}
