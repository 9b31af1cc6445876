package com.google.a;

/**
 * Stand-in for protobuf 2.5's GeneratedMessage.Builder under the name the app uses
 * (com.google.a.dz); it builds as ep does.
 */
public abstract class dz<M extends ff, B extends dz<M, B>> extends ep<M, B> implements fe {

    protected dz(fj parser) {
        super(parser);
    }

    /** getUnknownFields: unknown fields merged into this builder stay in its wire bytes. */
    public gj h() {
        return gj.e();
    }
}
