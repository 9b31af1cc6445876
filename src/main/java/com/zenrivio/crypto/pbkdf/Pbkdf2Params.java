/*
 * Holds what Pbkdf2 reads: the HMAC algorithm name for Mac, the password encoding name, the salt
 * and the iteration count. The getters return fields as stored, so the caller shares the salt
 * array. The no-argument constructor leaves the algorithm null, with UTF-8 and 1000 iterations.
 */
package com.zenrivio.crypto.pbkdf;

public class Pbkdf2Params {
    protected String algorithm;
    protected String encoding;
    protected byte[] salt;
    protected int iterations;
    protected byte[] cachedKey;

    public Pbkdf2Params() {
        algorithm = null;
        encoding = "UTF-8";
        salt = null;
        iterations = 1000;
        cachedKey = null;
    }

    public Pbkdf2Params( String algorithm, String encoding, byte[] salt, int iterations) {
        this.algorithm = algorithm;
        this.encoding = encoding;
        this.salt = salt;
        this.iterations = iterations;
        this.cachedKey = null;
    }

    public int getIterations() {
        return this.iterations;
    }

    public byte[] getSalt() {
        return this.salt;
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getEncoding() {
        return this.encoding;
    }
}
