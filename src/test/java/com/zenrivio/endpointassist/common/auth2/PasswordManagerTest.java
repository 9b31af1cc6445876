/*
 * Checks PasswordOperations obtained from AppComponents on the application. After a first setup
 * with 1234, changePassword fails with InvalidCredentials when the old password is wrong and
 * succeeds when it is right. After AppComponents.reset, a fresh instance unlocks the store with
 * the new password.
 */
package com.zenrivio.endpointassist.common.auth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {

    @After
    public void tearDown() {
        AppComponents.reset();
    }

    private static PasswordOperations passwords() throws ErrorCodeException {
        return AppComponents.getInstance(RuntimeEnvironment.getApplication()).getPasswordOperations();
    }

    @Test
    public void changeDecryptsWithTheOldPasswordAndEncryptsWithTheNew() throws Exception {
        PasswordOperations passwords = passwords();
        // Setting a new password and calling unlockStore(null) sets the store up under 1234.
        passwords.setNewPassword("1234");
        assertTrue(passwords.unlockStore(null));

        passwords.setNewPassword("5678");
        passwords.setOldPassword("9999");
        ErrorCodeException wrongOld = assertThrows(ErrorCodeException.class, passwords::changePassword);
        assertEquals(ErrorCode.InvalidCredentials, wrongOld.getErrorType());

        // Both passwords are set again before the retry, so the test does not depend on what the
        // failed change left behind.
        passwords.setNewPassword("5678");
        passwords.setOldPassword("1234");
        assertTrue(passwords.changePassword());

        // After the reset, a new PasswordOperations is obtained, so the final unlock must read the
        // changed password back from storage.
        AppComponents.reset();
        passwords = passwords();
        passwords.setNewPassword("5678");
        assertTrue(passwords.unlockStore(null));
    }
}
