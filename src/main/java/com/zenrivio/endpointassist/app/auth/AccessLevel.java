package com.zenrivio.endpointassist.app.auth;

import com.google.a.er;
import com.google.a.es;

public enum AccessLevel implements er {
    /**
     * The second argument is the wire number returned by a(). The first argument is not stored.
     */
    READ_ONLY(0, 0), READ_WRITE(1, 1), NOT_APPLICABLE(2, 2);
    private static es internalValueMap;
    private final int number;

    private AccessLevel(final int index, final int number) {
        this.number = number;
    }

    /**
     * Returns null for any number outside 0..2, so callers must check for null, as EntryRecord's
     * parser does.
     */
    public static AccessLevel forNumber(final int value) {
        switch (value) {
            case 0: {
                return AccessLevel.READ_ONLY;
            }
            case 1: {
                return AccessLevel.READ_WRITE;
            }
            case 2: {
                return AccessLevel.NOT_APPLICABLE;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public final int a() {
        return this.number;
    }

    static {
        AccessLevel.internalValueMap = new AccessLevelMap();
    }
}
