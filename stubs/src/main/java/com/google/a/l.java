package com.google.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's CodedOutputStream under the name the app uses
 * (com.google.a.l), handing on to protobuf-java's. Messages are written as a tag, their size and
 * their own fields, since the app's messages are not protobuf-java's.
 */
public final class l {
    final CodedOutputStream out;

    l(CodedOutputStream out) {
        this.out = out;
    }

    /** writeBytes */
    public void a(int field, g value) throws IOException {
        out.writeBytes(field, value.bytes);
    }

    /** writeInt32 */
    public void a(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    /** writeBool */
    public void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    /** writeInt64 */
    public void b(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    /** writeMessage */
    public void b(int field, ff value) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(value.b());
        value.a(this);
    }

    /** writeEnum */
    public void d(int field, int value) throws IOException {
        out.writeEnum(field, value);
    }

    /** computeBytesSize */
    public static int c(int field, g value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    /** computeBytesSizeNoTag */
    public static int b(g value) {
        return CodedOutputStream.computeBytesSizeNoTag(value.bytes);
    }

    /** computeInt32Size */
    public static int e(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    /** computeInt64Size */
    public static int e(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    /** computeMessageSize */
    public static int e(int field, ff value) {
        int size = value.b();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    /** computeEnumSize */
    public static int h(int field, int value) {
        return CodedOutputStream.computeEnumSize(field, value);
    }

    /** computeBoolSize */
    public static int b(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    /** computeInt64SizeNoTag */
    public static int g(long value) {
        return CodedOutputStream.computeInt64SizeNoTag(value);
    }
}
