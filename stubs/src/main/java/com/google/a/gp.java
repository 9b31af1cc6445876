package com.google.a;

import java.util.AbstractList;

/**
 * Stand-in for protobuf 2.5's UnmodifiableLazyStringList under the name the app uses
 * (com.google.a.gp): a read-only view of an ez.
 */
public class gp extends AbstractList<String> implements ez {
    private final ez list;

    public gp(ez list) {
        this.list = list;
    }

    @Override
    public String get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public g c(int index) {
        return list.c(index);
    }

    @Override
    public void a(g element) {
        throw new UnsupportedOperationException();
    }
}
