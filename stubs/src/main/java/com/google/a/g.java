package com.google.a;

import com.google.protobuf.ByteString;

/**
 * Stand-in for protobuf 2.5's ByteString under the name the app uses (com.google.a.g). It
 * wraps protobuf-java's ByteString; every empty value is the one shared instance a, as the old
 * runtime read empty bytes fields, so callers may compare with it by reference.
 */
public final class g {
    public static final g a = new g(ByteString.EMPTY);
    final ByteString bytes;

    private g(ByteString bytes) {
        this.bytes = bytes;
    }

    static g of(ByteString bytes) {
        return bytes.isEmpty() ? a : new g(bytes);
    }

    /** copyFromUtf8 */
    public static g a(String text) {
        return of(ByteString.copyFromUtf8(text));
    }

    /** copyFrom */
    public static g a(byte[] data) {
        return of(ByteString.copyFrom(data));
    }

    /** toByteArray */
    public byte[] d() {
        return bytes.toByteArray();
    }

    public byte[] toByteArray() {
        return d();
    }

    /** toStringUtf8 */
    public String e() {
        return bytes.toStringUtf8();
    }

    /** isValidUtf8 */
    public boolean f() {
        return bytes.isValidUtf8();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof g && bytes.equals(((g) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}
