/*
 * Tests the PIN screen by driving LoginActivity through Screens: typing values, pressing sign-in
 * and then reading the error texts, the "Authentication" entries of the SecureStore and the next
 * started intent. Each test starts from a fresh component graph, because Screens.launch resets
 * AppComponents and drops intents started earlier. The sign-in tests first create PIN 1234, then
 * relaunch so the screen asks for the existing PIN. Together the tests cover first-run creation,
 * field checks, counting wrong PINs, and the wipe after the third wrong PIN.
 */
package com.zenrivio.endpointassist.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own Screens: a paused AsyncTask
     * executor and a cleared FileProvider path cache.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // Screens.launch resets AppComponents before each launch, but not after the last one, so
        // this reset stops a test's graph from reaching the next test class.
        AppComponents.reset();
    }

    private LoginActivity launch() {
        return screens.launch();
    }

    private void submit(LoginActivity activity, String pin, String confirmation) {
        screens.submit(activity, pin, confirmation);
    }

    private static SecureStore settings(LoginActivity activity) throws Exception {
        return AppComponents.getInstance(activity).getSecureStore();
    }

    private String next(LoginActivity activity) {
        Intent started = screens.next();
        // Null means the screen started nothing. Otherwise the intent is explicit and its
        // component's class name identifies the screen.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsNoticeAndCreatesPassword() throws Exception {
        LoginActivity activity = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        submit(activity, "1234", "1234");

        SecureStore store = settings(activity);
        // The PIN creation must store all four byte entries; the key name is the assertion
        // message, so a failure names the missing entry.
        for (String key : new String[] {"Salt", "USERCHECKSUM", "StoreKey", "PHONECHECKSUM"}) {
            assertNotNull(key, store.getBytes("Authentication", key));
        }
        assertEquals(Integer.valueOf(10000), store.getInteger("Authentication", "Iterations"));
        assertEquals(ControllerActivity.class.getName(), next(activity));
        assertTrue(AppComponents.getInstance(activity).getDataStore().isUnlocked());
    }

    @Test
    public void createPasswordChecksTheFields() {
        LoginActivity activity = launch();
        EditText pin = activity.findViewById(R.id.password);
        EditText confirmation = activity.findViewById(R.id.confPwd);
        submit(activity, "", "");
        assertEquals(activity.getString(R.string.error_field_required), pin.getError().toString());
        // "12a" is non-empty, so the required-field check passes and the digits-only check fails.
        submit(activity, "12a", "12a");
        assertEquals(activity.getString(R.string.error_4_digits), pin.getError().toString());
        submit(activity, "1234", "4321");
        assertEquals(activity.getString(R.string.error_invalid_match), confirmation.getError().toString());
        // None of the three rejected submissions may open the next screen.
        assertNull(next(activity));
    }

    @Test
    public void signInTakesTheRightPinAndCountsWrongOnes() throws Exception {
        // The first launch has no PIN yet, so this submission creates 1234 and leaves the store
        // for the relaunch below.
        submit(launch(), "1234", "1234");

        LoginActivity activity = launch();
        // A null confirmation leaves confirPwd untouched; on an existing PIN only the password
        // field is read.
        submit(activity, "1111", null);
        EditText pin = activity.findViewById(R.id.password);
        assertEquals(activity.getString(R.string.error_incorrect_password), pin.getError().toString());
        submit(activity, "2222", null);
        // The second wrong PIN changes the error to the last warning before the wipe.
        assertEquals(activity.getString(R.string.error_incorrect_password_last_warn), pin.getError().toString());
        submit(activity, "1234", null);
        assertEquals(ControllerActivity.class.getName(), next(activity));
        // A correct PIN resets the wrong-PIN counter to 0.
        assertEquals(Integer.valueOf(0), settings(activity).getInteger("Authentication", "LoginAttempts"));
    }

    @Test
    public void thirdWrongPinWipesTheStore() throws Exception {
        submit(launch(), "1234", "1234");

        LoginActivity activity = launch();
        for (String wrong : new String[] {"1111", "2222", "3333"}) {
            submit(activity, wrong, null);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(activity));
        // After the third wrong PIN, the key and iteration count are gone.
        assertNull(settings(activity).getBytes("Authentication", "StoreKey"));
        assertNull(settings(activity).getInteger("Authentication", "Iterations"));
        // A fresh launch on the wiped store shows the register label again, as on a first start.
        Button button = launch().findViewById(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.action_register_short), button.getText().toString());
    }
}
