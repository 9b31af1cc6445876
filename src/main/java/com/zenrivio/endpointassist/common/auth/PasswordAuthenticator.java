/*
 * Encrypts a byte payload under a key derived from a password. encrypt draws a fresh salt, derives
 * a key with CryptoService.ITERATIONS and MIN_KEY_LENGTH, encrypts with AES/CFB/NoPadding, records
 * a checksum through PinValidator, and then stores the iterations, salt and size in the
 * SecureStore section "Authentication". decrypt reads those values back, derives the key again,
 * checks the checksum before decrypting, and counts failures in "LoginAttempts". changePassword
 * runs decrypt with the current password and then encrypt with the new one. setPassword must be
 * called before encrypt or decrypt, and setNewPassword must also be called before changePassword.
 */
package com.zenrivio.endpointassist.common.auth;

import android.util.Log;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.PinValidator;

import java.io.Serializable;

/**
 * Password based authentication scenario implementation. Entertains key derivation, storing derivation parameters, password-change, encryption and
 * decryption with bound passwords. <br />
 */
public final class PasswordAuthenticator implements Authenticator, Serializable {
    /**
     * Current password, read by encrypt and decrypt; changePassword overwrites it with newPassword
     * after a successful decrypt.
     */
    private String password;
    /**
     * Replacement password, used only by changePassword; it is left set afterwards.
     */
    private String newPassword;
    private CryptoService crypto;
    private SecureStore store;

    public PasswordAuthenticator(SecureStore store, CryptoService crypto) {
        /*
            By requiring these at creation time we ensure that an instance of PasswordAuthenticator is good to use.
         */
        if (NullChecks.anyNull(store, crypto)) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        this.store = store;
        this.crypto = crypto;
    }

    private String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public byte[] decrypt(byte[] cipher) throws ErrorCodeException {
        NullChecks.requireNotNull(cipher);

        String pin = getPassword();
        // A blank password raises the unchecked ErrorCodeRuntimeException, so callers that catch
        // only the declared ErrorCodeException will not catch it.
        if (CodecUtils.isBlank(pin)) {
            throw new ErrorCodeRuntimeException(StringResources.error_invalid_credentials, ErrorCode.InvalidParameter);
        }

        // These values are written by encrypt. Missing or short salt, or null or zero iterations,
        // gives ObjectNotFound, as happens before any encrypt has stored them. size is not checked
        // here and is passed to deriveKey as it is.
        byte[] salt = store.getBytes("Authentication", "Salt");
        Integer iterations = store.getInteger("Authentication", "Iterations");
        Integer size = store.getInteger("Authentication", "Size");
        if (salt == null || salt.length < CryptoService.SECRET_LENGTH || iterations == null || iterations == 0) {
            Log.e(AppComponents.logTag, "Missing salt & iterations");
            throw new ErrorCodeException(ErrorCode.ObjectNotFound);
        }

        // The salt, iteration count and size must match the ones encrypt used, or a different key
        // results.
        byte[] derivedKey = crypto.deriveKey(pin, salt, iterations, size);
        if (derivedKey == null) {
            Log.e(AppComponents.logTag, "Unable to generate hash from password");
            throw new ErrorCodeException(StringResources.error_auth_hashing,
                    ErrorCode.Generic);
        }

        // This additional checksum is for a boolean operation "is password right"
        if (PinValidator.verifyAuthentication(store, crypto, derivedKey,
                "USERCHECKSUM")) {
            try {
                byte[] decrypted = crypto.decrypt(derivedKey, null, "AES/CFB/NoPadding",
                        cipher);
                return decrypted;
            } catch (Exception e) {
                Log.e(AppComponents.logTag,
                        "Could be wrong password !, or some other decryption issue.");
                throw new ErrorCodeException(StringResources.error_crypt_decrypt_generic, e,
                        ErrorCode.Generic);
            }
        } else {
            // keep track of failed attempts, and allow only a configured number of wrong
            // attempts.
            Integer retryCount = store.getInteger("Authentication",
                    "LoginAttempts");
            retryCount = retryCount == null ? 0 : retryCount;
            retryCount++;
            if (retryCount >= AppComponents.maxRetries) {
                Log.e(AppComponents.logTag, "The password was incorrect too many times !!");
                throw new ErrorCodeException(StringResources.error_self_destuct, ErrorCode.CRITICAL);
            }

            store.putNumber("Authentication", "LoginAttempts", retryCount);
            if (retryCount == (AppComponents.maxRetries - 1)) {
                throw new ErrorCodeException(StringResources.error_incorrect_password_last_warn,
                        ErrorCode.InvalidCredentials);
            } else {
                throw new ErrorCodeException(StringResources.error_incorrect_password,
                        ErrorCode.InvalidCredentials);
            }
        }
    }

    private String getNewPassword() {
        return newPassword;
    }

    @Override
    public void setNewPassword(String password) {
        this.newPassword = password;
    }

    @Override
    public byte[] encrypt(byte[] plainText) throws ErrorCodeException {
        NullChecks.requireNotNull(plainText);

        String pin = getPassword();
        if (CodecUtils.isBlank(pin)) {
            throw new ErrorCodeRuntimeException(StringResources.error_invalid_credentials, ErrorCode.InvalidParameter);
        }

        byte[] salt = crypto.generateRandomBytes(CryptoService.SECRET_LENGTH);
        Integer iterations = CryptoService.ITERATIONS;
        if (salt == null || salt.length < CryptoService.SECRET_LENGTH || iterations == 0) {
            throw new ErrorCodeException(ErrorCode.InvalidConfiguration);
        }

        // derive a key out of the PIN... withstand attacks on DB
        byte[] derivedKey = crypto.deriveKey(pin, salt, iterations, CryptoService.MIN_KEY_LENGTH);
        if (derivedKey == null) {
            throw new ErrorCodeException(StringResources.error_auth_hashing,
                    ErrorCode.Generic);
        }

        byte[] cipher = null;
        try {
            cipher = crypto.encrypt(derivedKey, null, "AES/CFB/NoPadding", plainText);

            // This additional checksum is for a boolean operation "is password right"
            PinValidator.storeAuthentication(store, crypto, derivedKey,
                    "USERCHECKSUM");
        } catch (Exception e) {
            throw new ErrorCodeException(StringResources.error_crypt_encrypt_generic, e,
                    ErrorCode.Generic);
        }

        // key derivation parameters
        if (!store
                .putNumber("Authentication", "Iterations", iterations)) {
            throw new ErrorCodeException(StringResources.error_auth_persist_issue,
                    ErrorCode.Generic);
        }

        if (!store.putBytes("Authentication", "Salt", salt)) {
            throw new ErrorCodeException(StringResources.error_auth_persist_issue,
                    ErrorCode.Generic);
        }

        // Key size parameter... use it later while decryption
        if (!store.putNumber("Authentication", "Size",
                CryptoService.MIN_KEY_LENGTH)) {
            throw new ErrorCodeException(StringResources.error_auth_persist_issue,
                    ErrorCode.Generic);
        }

        Log.d(AppComponents.logTag, "Wrapped key and persisted preferences.");
        return cipher;
    }

    @Override
    public byte[] changePassword(byte[] cipher) throws ErrorCodeException {
        NullChecks.requireNotNull(cipher);

        // Both passwords must be non-blank. Otherwise the unchecked ErrorCodeRuntimeException is
        // thrown before anything is read or changed.
        if (CodecUtils.isBlank(getNewPassword()) || CodecUtils.isBlank(getPassword())) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        // If decrypt throws, the password is not switched and nothing is encrypted again, but a
        // failed checksum still counts toward LoginAttempts.
        byte[] plainText = decrypt(cipher);
        // From this point the object's current password is the new one, even if the encrypt below
        // fails.
        setPassword(getNewPassword());
        // encrypt draws a fresh salt and replaces the stored parameters, so the caller must keep
        // the returned cipher; the old cipher no longer decrypts.
        cipher = encrypt(plainText);

        return cipher;
    }
}
