/*
 * Derives key bytes from a password with PBKDF2 over an HMAC. generateKey turns the password into
 * bytes, and setKey keys an HmacPrf with them, creating it on first use. deriveKey then fills each
 * block through computeBlock, which chains doFinal over the salt plus a big-endian block index and
 * XORs every output. The Prf is made once per instance and rekeyed on each generateKey call, so
 * params must be set before generateKey runs.
 */
package com.zenrivio.crypto.pbkdf;

import com.zenrivio.crypto.encoding.Utf16Codec;

import java.io.UnsupportedEncodingException;

public class Pbkdf2 {
    protected Pbkdf2Params params;
    protected Prf prf;

    public Pbkdf2() {
        params = null;
        prf = null;
    }

    public Pbkdf2(Pbkdf2Params params) {
        this.params = params;
        this.prf = null;
    }

    /**
     * Fixes HmacSHA1 and the "UTF-8" encoding setting, and builds a new instance for each call.
     */
    public static byte[] deriveBytes(String password, byte[] salt, int iterations, int derivedKeyLength) {
        Pbkdf2Params params = new Pbkdf2Params("HmacSHA1", "UTF-8", salt, iterations);
        return new Pbkdf2(params).generateKey(password, derivedKeyLength);
    }

    /**
     * Rounds the quotient up: ceilDiv(32, 20) gives 1 + 1 = 2, while ceilDiv(40, 20) gives 2.
     */
    protected int ceilDiv(int i, int j) {
        return (i % j > 0 ? 1 : 0) +  i / j;
    }

    protected void setKey(byte[] key) {
        if( prf == null) {
            prf = new HmacPrf(params.getAlgorithm());
        }
        prf.init(key);
    }

    /**
     * Writes value big-endian; each byte cast keeps the low eight bits of its quotient, so 1
     * becomes 00 00 00 01.
     */
    protected void writeInt( byte[] data, int offset, int value) {
        data[offset+0] = (byte)(value / 0x1000000);
        data[offset+1] = (byte)(value / 0x10000);
        data[offset+2] = (byte)(value / 0x100);
        data[offset+3] = (byte)value;
        return;
    }

    protected void computeBlock( byte[] derivedKey, int offset, Prf prf, byte[] initialSalt, int iterations, int blockIndex) {
        int macLength = prf.getMacLength();
        byte[] block = new byte[macLength]; // zero-initialized
        byte[] u = new byte[initialSalt.length + 4];
        System.arraycopy(initialSalt, 0, u, 0, initialSalt.length);
        writeInt(u, initialSalt.length, blockIndex);
        // U1 is the MAC of salt plus index and each later U is the MAC of the one before, so zero
        // iterations leave the block all zero.
        for( int i = 0; i < iterations; i++) {
            u = prf.doFinal(u);
            xorInto(block, u);
        }
        System.arraycopy(block, 0, derivedKey, offset, macLength);
    }

    protected void xorInto(byte[] dest, byte[] u) {
        for( int i = 0; i < dest.length; i++) {
            dest[i] = (byte)(dest[i] ^ u[i]);
        }
    }

    protected byte[] deriveKey(Prf prf, byte[] salt, int iterations, int derivedKeyLength) {
        if( salt == null)
          salt = new byte[0];
        int macLength = prf.getMacLength();
        int numBlocks = ceilDiv(derivedKeyLength, macLength);
        // With 20-byte SHA-1 output and 32 bytes requested, two blocks fill 40 bytes and
        // lastBlockLength is 12, so the result is cut to 32.
        int lastBlockLength = derivedKeyLength - (numBlocks - 1) * macLength;
        byte[] derivedKey = new byte[numBlocks * macLength];
        for( int block = 1, offset = 0; block <= numBlocks; block++, offset += macLength) {
            computeBlock(derivedKey, offset, prf, salt, iterations, block);
        }
        if( lastBlockLength < macLength) {
            byte[] truncatedKey = new byte[derivedKeyLength];
            System.arraycopy(derivedKey, 0, truncatedKey, 0, derivedKeyLength);
            derivedKey = truncatedKey;
        }
        return derivedKey;
    }

    public byte[] generateKey(String password, int derivedKeyLength) {
        byte[] key = null;
        String encoding = params.getEncoding();
        if (password == null) {
            password = "";
        }

        try {
            if( encoding == null) {
                key = Utf16Codec.toBytes(password);
            } else if (encoding.equalsIgnoreCase("UTF-8")) {
                key = Utf16Codec.toBytes(password);
            } else {
                key = password.getBytes(encoding);
            }
        } catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        setKey(key);
        // Zero asks for exactly one MAC length of output.
        if( derivedKeyLength == 0) {
            derivedKeyLength = prf.getMacLength();
        }
        return deriveKey(prf, params.getSalt(), params.getIterations(), derivedKeyLength);
    }

}
