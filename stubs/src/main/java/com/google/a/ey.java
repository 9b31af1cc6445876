package com.google.a;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for protobuf 2.5's LazyStringArrayList under the name the app uses
 * (com.google.a.ey): it keeps each element as the bytes it was read as.
 */
public class ey extends AbstractList<String> implements ez {
    /** EMPTY */
    public static final ez a = new gp(new ey());
    private final List<g> elements = new ArrayList<>();

    @Override
    public String get(int index) {
        return elements.get(index).e();
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public g c(int index) {
        return elements.get(index);
    }

    @Override
    public void a(g element) {
        elements.add(element);
    }
}
