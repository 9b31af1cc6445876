/*
 * Names the key algorithms a message may carry, each paired with a wire number that a() returns
 * and forNumber maps back.
 */
package com.zenrivio.c.keys;

import com.google.a.es;
import com.google.a.fk;

public enum Algorithm implements fk {
    AES(0, 0), RSA(1, 1), DES(2, 2);

    private final int index;

    private final int number;

    @Override
    public final int a() {
        return number;
    }

    /**
     * Any number other than 0, 1 or 2 yields null; KeyMessage's parser checks for that and keeps
     * such values as unknown fields.
     */
    public static Algorithm forNumber(int number) {
        Algorithm retVal = null;

        switch (number) {
            case 0:
                retVal = AES;
                break;
            case 1:
                retVal = RSA;
                break;
            case 2:
                retVal = DES;
                break;
            }
        return retVal;
    }

    Algorithm(int index, int number) {
        this.index = index;
        this.number = number;
    }

    private static final Algorithm[] VALUES = values();

    private static es internalValueMap = new AlgorithmMap();
}
