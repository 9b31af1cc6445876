package com.google.a;

/**
 * Stand-in for protobuf 2.5's ProtocolMessageEnum under the name the app uses
 * (com.google.a.fk).
 */
public interface fk extends er {
}
