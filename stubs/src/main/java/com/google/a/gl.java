package com.google.a;

import com.google.protobuf.UnknownFieldSet;

/**
 * Stand-in for protobuf 2.5's UnknownFieldSet.Builder under the name the app uses
 * (com.google.a.gl), handing on to protobuf-java's.
 */
public final class gl {
    final UnknownFieldSet.Builder builder;

    gl(UnknownFieldSet.Builder builder) {
        this.builder = builder;
    }

    /** mergeVarintField */
    public gl a(int field, int value) {
        builder.mergeVarintField(field, value);
        return this;
    }

    /** build */
    public gj b() {
        return new gj(builder.build());
    }
}
