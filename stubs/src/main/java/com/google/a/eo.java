package com.google.a;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's GeneratedMessageLite under the name the app uses
 * (com.google.a.eo): what the app's lite messages call on it, and the plain-named members their
 * callers use.
 */
public abstract class eo implements ff {

    protected eo() {
    }

    protected eo(ep<?, ?> builder) {
    }

    /** parseUnknownField: a lite message skips it; false at an end-group tag. */
    protected boolean a(k input, dt extensionRegistry, int tag) throws IOException {
        return input.in.skipField(tag);
    }

    /** makeExtensionsImmutable: the app's messages have no extensions. */
    protected void f() {
    }

    public byte[] toByteArray() {
        byte[] result = new byte[b()];
        CodedOutputStream output = CodedOutputStream.newInstance(result);
        try {
            a(new l(output));
        } catch (IOException e) {
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        output.checkNoSpaceLeft();
        return result;
    }

    public boolean isInitialized() {
        return a();
    }
}
