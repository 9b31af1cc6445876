package com.zenrivio.endpointassist.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        AppComponents.reset();
    }

    /** Starts the launcher screen as the launcher intent does, on a fresh object graph and sign-in state. */
    static LoginActivity launch() {
        AppComponents.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what earlier screens started
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenrivio.endpointassist", LoginActivity.class.getName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Types the PIN (and its confirmation) and presses the button, then runs the login task. */
    void submit(LoginActivity activity, String pin, String confirmation) {
        ((EditText) activity.findViewById(R.id.password)).setText(pin);
        if (confirmation != null) {
            ((EditText) activity.findViewById(R.id.confPwd)).setText(confirmation);
        }
        activity.findViewById(R.id.sign_in_button).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SecureStore settings(LoginActivity activity) throws Exception {
        return AppComponents.getInstance(activity).getSettings();
    }

    private static String next(LoginActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsNoticeAndCreatesPassword() throws Exception {
        LoginActivity activity = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        submit(activity, "1234", "1234");

        SecureStore store = settings(activity);
        for (String key : new String[] {"Salt", "USERCHECKSUM", "StoreKey", "PHONECHECKSUM"}) {
            assertNotNull(key, store.getBytes("Authentication", key));
        }
        assertEquals(Integer.valueOf(10000), store.getInteger("Authentication", "Iterations"));
        assertEquals(ControllerActivity.class.getName(), next(activity));
        assertTrue(AppComponents.getInstance(activity).getEntryManager().isUnlocked());
    }

    @Test
    public void createPasswordChecksTheFields() {
        LoginActivity activity = launch();
        EditText pin = activity.findViewById(R.id.password);
        EditText confirmation = activity.findViewById(R.id.confPwd);
        submit(activity, "", "");
        assertEquals(activity.getString(R.string.error_field_required), pin.getError().toString());
        submit(activity, "12a", "12a");
        assertEquals(activity.getString(R.string.error_4_digits), pin.getError().toString());
        submit(activity, "1234", "4321");
        assertEquals(activity.getString(R.string.error_invalid_match), confirmation.getError().toString());
        assertNull(next(activity));
    }

    @Test
    public void signInTakesTheRightPinAndCountsWrongOnes() throws Exception {
        submit(launch(), "1234", "1234");

        LoginActivity activity = launch();
        submit(activity, "1111", null);
        EditText pin = activity.findViewById(R.id.password);
        assertEquals(activity.getString(R.string.error_incorrect_password), pin.getError().toString());
        submit(activity, "2222", null);
        assertEquals(activity.getString(R.string.error_incorrect_password_last_warn), pin.getError().toString());
        submit(activity, "1234", null);
        assertEquals(ControllerActivity.class.getName(), next(activity));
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
        assertNull(settings(activity).getBytes("Authentication", "StoreKey"));
        assertNull(settings(activity).getInteger("Authentication", "Iterations"));
        Button button = launch().findViewById(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.action_register_short), button.getText().toString());
    }
}
