/*
 * Turns X.509-encoded RSA public key bytes into an RSAPublicKey and encrypts with such a key under
 * PKCS#1 v1.5 padding. parsePublicKey logs any failure and returns null, so its result must be
 * checked before encrypt. encrypt rethrows any failure as a plain Exception, which SneakyThrows
 * lets escape without a throws clause.
 */
package com.zenrivio.c.rsa;

import android.util.Log;

import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import lombok.SneakyThrows;

public final class RsaKeys {

    public static int keySize = 2048;

    public static RSAPublicKey parsePublicKey(byte[] derKeyBytes) {
        PublicKey publicKey = null;

        try {
            // A null or empty array raises ErrorCodeException inside the try, so the catch-all
            // logs it and the method returns null rather than throwing.
            if (derKeyBytes == null || derKeyBytes.length == 0) {
                throw new ErrorCodeException(ErrorCode.InvalidParameter);
            }
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(derKeyBytes);
            publicKey = keyFactory.generatePublic(x509KeySpec);
        } catch (InvalidKeySpecException e) {
            Log.e(AppComponents.logTag,
                    "Invalid key spec", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(AppComponents.logTag,
                    "RSA algo not found", e);
        } catch (Exception e) {
            Log.e(AppComponents.logTag,
                    "Unknown error occurred", e);
        }
        return (RSAPublicKey)publicKey;
    }

    @SneakyThrows
    public static byte[] encrypt(byte[] message, PublicKey publicKey) {
        byte[] cipherText = null;
        try {
            // get an RSA cipher object
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            // encrypt the plain text using the public key
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 v1.5 padding, one block holds at most the modulus size minus 11 bytes,
            // so a 2048-bit key takes up to 256 - 11 = 245 bytes, and longer input fails here.
            cipherText = cipher.doFinal(message);
        }
        catch (Exception e) {
            // Only the cause's string form goes into the message; the cause itself is not chained.
            throw new Exception("Failed to encrypt - cannot encrypt the message " + e);
        }
        return cipherText;
    }

}
