/*
 * Keyed pseudo-random function; Pbkdf2 calls init before any doFinal.
 */
package com.zenrivio.crypto.pbkdf;

public interface Prf {
    public int getMacLength();
    public byte[] doFinal(byte[] bytes);
    public void init(byte[] key);
}
