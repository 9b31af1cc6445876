package com.google.a;

import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's UnknownFieldSet under the name the app uses (com.google.a.gj),
 * handing on to protobuf-java's.
 */
public final class gj {
    private static final gj EMPTY = new gj(UnknownFieldSet.getDefaultInstance());
    private final UnknownFieldSet fields;

    gj(UnknownFieldSet fields) {
        this.fields = fields;
    }

    /** getDefaultInstance */
    public static gj e() {
        return EMPTY;
    }

    /** newBuilder */
    public static gl c() {
        return new gl(UnknownFieldSet.newBuilder());
    }

    /** writeTo */
    public void a(l output) throws IOException {
        fields.writeTo(output.out);
    }

    /** getSerializedSize */
    public int b() {
        return fields.getSerializedSize();
    }
}
