package com.google.a;

import java.util.List;

/**
 * Stand-in for protobuf 2.5's LazyStringList under the name the app uses (com.google.a.ez):
 * a list of strings that also gives each one as its bytes.
 */
public interface ez extends List<String> {

    /** getByteString */
    g c(int index);

    /** add(ByteString) */
    void a(g element);
}
