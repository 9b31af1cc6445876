package com.google.a;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's CodedInputStream under the name the app uses
 * (com.google.a.k), handing on to protobuf-java's.
 */
public final class k {
    final CodedInputStream in;

    k(CodedInputStream in) {
        this.in = in;
    }

    /** newInstance */
    public static k a(byte[] data) {
        return new k(CodedInputStream.newInstance(data));
    }

    /** readTag */
    public int a() throws IOException {
        return in.readTag();
    }

    /** readInt64 */
    public long f() throws IOException {
        return in.readInt64();
    }

    /** readInt32 */
    public int g() throws IOException {
        return in.readInt32();
    }

    /** readBool */
    public boolean j() throws IOException {
        return in.readBool();
    }

    /** readBytes */
    public g l() throws IOException {
        return g.of(in.readBytes());
    }

    /** readEnum */
    public int n() throws IOException {
        return in.readEnum();
    }

    /** readRawVarint32 */
    public int s() throws IOException {
        return in.readRawVarint32();
    }

    /** pushLimit */
    public int d(int byteLimit) throws IOException {
        return in.pushLimit(byteLimit);
    }

    /** popLimit */
    public void e(int oldLimit) {
        in.popLimit(oldLimit);
    }

    /** getBytesUntilLimit */
    public int w() {
        return in.getBytesUntilLimit();
    }

    /** readMessage: a length-delimited message, parsed by parser within its length. */
    public ff a(fj parser, dt extensionRegistry) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        ff message = parser.a(this, extensionRegistry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }
}
