package com.google.a;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Stand-in for protobuf 2.5's InvalidProtocolBufferException under the name the app uses
 * (com.google.a.et); it is protobuf-java's, so a catch of either takes it.
 */
public class et extends InvalidProtocolBufferException {

    public et(String description) {
        super(description);
    }

    /** setUnfinishedMessage: the app only throws the result, and nothing reads the message back. */
    public et a(ff unfinishedMessage) {
        return this;
    }
}
