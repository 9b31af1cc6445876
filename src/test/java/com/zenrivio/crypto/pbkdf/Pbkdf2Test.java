/*
 * Checks Pbkdf2.deriveBytes with an empty password against the platform's PBKDF2WithHmacSHA1 key
 * factory, using the same 32-byte salt and 10000 iterations; 256 bits on the factory side match
 * the 32 bytes requested.
 */
package com.zenrivio.crypto.pbkdf;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2Test {

    @Test
    public void emptyPasswordDerivesTheStandardKey() throws Exception {
        byte[] salt = "salt-of-32-bytes-salt-of-32-byte".getBytes();
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(new char[0], salt, 10000, 256)).getEncoded();
        assertArrayEquals(expected, Pbkdf2.deriveBytes("", salt, 10000, 32));
    }
}
