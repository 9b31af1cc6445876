/*
 * Contract for password-bound byte encryption: set the current and new passwords, then encrypt,
 * decrypt or re-encrypt under the new password.
 */
package com.zenrivio.endpointassist.common.auth;

import com.zenrivio.endpointassist.common.exception.ErrorCodeException;

public interface Authenticator {
    Integer DEFAULT_VALUE = 12345;

    void setPassword(String password);

    byte[] decrypt(byte[] cipher) throws ErrorCodeException;

    void setNewPassword(String password);

    byte[] encrypt(byte[] message) throws ErrorCodeException;

    byte[] changePassword(byte[] cipher) throws ErrorCodeException;
}
