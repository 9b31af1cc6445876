package com.zenrivio.crypto.pbkdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps one javax.crypto Mac instance, so an HmacPrf must not be shared between threads at once.
 */
public class HmacPrf implements Prf {
    protected String algorithm;
    protected Mac mac;
    protected int macLength;

    public HmacPrf(String algorithm) {
        this.algorithm = algorithm;
        try {
            // An unknown algorithm name surfaces as an unchecked RuntimeException rather than a
            // checked one.
            mac = Mac.getInstance(algorithm);
            macLength = mac.getMacLength();
        } catch( NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMacLength() {
        return macLength;
    }

    @Override
    public byte[] doFinal(byte[] bytes) {
        // Mac.doFinal resets the Mac to its keyed state, so repeated calls reuse the same key.
        return mac.doFinal(bytes);
    }

    @Override
    public void init(byte[] key) {
        try {
            // The key spec is tagged with the Mac's own algorithm name; calling again replaces the
            // key. HMAC pads a key with zero bytes, so one zero byte stands for an empty key, which
            // SecretKeySpec refuses.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, algorithm));
        } catch(InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

}
