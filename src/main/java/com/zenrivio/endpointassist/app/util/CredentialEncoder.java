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

        byte[] decodedPassword = null;

        try {
            if (NullChecks.anyNull(password, cryptoService)) {
                throw new ErrorCodeException(ErrorCode.InvalidParameter);
            }

            byte[] encryptedPassword = password.getBytes("UTF-16LE");
            byte[] encryptedPasswordLength = BigInteger.valueOf(
                    encryptedPassword.length).toByteArray();
            byte[] encryptedPasswordBufferLength = BigInteger.valueOf(
                    encryptedPasswordLength.length).toByteArray();
            byte[] iVec = cryptoService
                    .generateRandomBytes(CryptoService.IV_LENGTH);

            int totalLength = encryptedPasswordBufferLength.length
                    + encryptedPasswordLength.length
                    + encryptedPassword.length + iVec.length;
            decodedPassword = new byte[totalLength];

            int index = 0;
            for (int i = 0; index < totalLength
                    && i < encryptedPasswordBufferLength.length; i++) {
                decodedPassword[index] = encryptedPasswordBufferLength[i];
                index++;
            }

            for (int i = 0; index < totalLength
                    && i < encryptedPasswordLength.length; i++) {
                decodedPassword[index] = encryptedPasswordLength[i];
                index++;
            }

            for (int i = 0; index < totalLength && i < encryptedPassword.length; i++) {
                decodedPassword[index] = encryptedPassword[i];
                index++;
            }

            for (int i = 0; index < totalLength && i < iVec.length; i++) {
                decodedPassword[index] = iVec[i];
                index++;
            }
        } catch (Exception e) {
            Log.e(AppComponents.logTag, "Error decoding password", e);
        }
        return decodedPassword;
    }
}
