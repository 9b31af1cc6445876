/*
 * Builds a byte array laid out as the size of the length field, then the big-endian byte length of
 * the password, then the password in UTF-16LE, then IV_LENGTH random bytes from the crypto
 * service. It returns null when either argument is null or any step throws.
 */
package com.zenrivio.endpointassist.app.util;

import android.util.Log;

import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.math.BigInteger;

/**
 * Encodes a credential into a length-prefixed byte buffer followed by random bytes from the
 * crypto service.
 */

public class CredentialEncoder {

    public static byte[] encodeCredential(String password,
            CryptoService cryptoService) {

        // Stays null when validation or any later step throws, because the catch below only logs
        // the error; callers must check for null.
        byte[] encoded = null;

        try {
            if (NullChecks.anyNull(password, cryptoService)) {
                throw new ErrorCodeException(ErrorCode.InvalidParameter);
            }

            // UTF-16LE uses two bytes per character in the Basic Multilingual Plane, so "abc"
            // becomes 6 bytes.
            byte[] passwordBytes = password.getBytes("UTF-16LE");
            // toByteArray gives the shortest big-endian two's-complement form: 6 becomes {6} and
            // 127 becomes {127}, but 128 becomes {0, 128} because of the sign byte. An empty
            // password gives {0}, so the output then starts {1, 0} and the random bytes follow.
            byte[] lengthBytes = BigInteger.valueOf(
                    passwordBytes.length).toByteArray();
            // Records how many length bytes follow. For "abc" this is {1}, so the total is 1 + 1 +
            // 6 + IV_LENGTH bytes.
            byte[] lengthSizeBytes = BigInteger.valueOf(
                    lengthBytes.length).toByteArray();
            byte[] randomBytes = cryptoService
                    .generateRandomBytes(CryptoService.IV_LENGTH);

            int totalLength = lengthSizeBytes.length
                    + lengthBytes.length
                    + passwordBytes.length + randomBytes.length;
            encoded = new byte[totalLength];

            // One index is shared by all four loops, so each segment starts where the one before
            // it ended, in the fixed order above.
            int index = 0;
            for (int i = 0; index < totalLength
                    && i < lengthSizeBytes.length; i++) {
                encoded[index] = lengthSizeBytes[i];
                index++;
            }

            for (int i = 0; index < totalLength
                    && i < lengthBytes.length; i++) {
                encoded[index] = lengthBytes[i];
                index++;
            }

            for (int i = 0; index < totalLength && i < passwordBytes.length; i++) {
                encoded[index] = passwordBytes[i];
                index++;
            }

            for (int i = 0; index < totalLength && i < randomBytes.length; i++) {
                encoded[index] = randomBytes[i];
                index++;
            }
        } catch (Exception e) {
            Log.e(AppComponents.logTag, "Error decoding password", e);
        }
        return encoded;
    }
}
