package com.google.a;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's MessageLite as the app's shrinker renamed it (com.google.a.ff).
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
