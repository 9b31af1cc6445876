package com.google.a;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's MessageLite under the name the app uses (com.google.a.ff).
 */
public interface ff extends fh {

    /** writeTo */
    void a(l output) throws IOException;

    /** getSerializedSize */
    int b();

    /** getParserForType */
    fj j();

    /** toBuilder */
    fg z();
}
