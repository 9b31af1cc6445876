package com.zenrivio.endpointassist.common.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;

/** Drives the screens as a user does: starts them from the intents the app sends, types, clicks. */
public final class Screens {

    private final PausedExecutorService background = new PausedExecutorService();

    public Screens() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Each test has its own app folders; the file provider would keep the first test's.
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher screen as the launcher intent does, on a fresh object graph. */
    public LoginActivity launch() {
        AppComponents.reset();
        while (next() != null
                || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null) {
            // drop what earlier screens started
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenrivio.endpointassist", LoginActivity.class.getName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Starts the screen an intent of the app names, as Android would. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
        // A slow first inflation must not count as time away from the app.
        BaseActivity.updateLastAccessTime();
        return screen.resume().visible().topActivityResumed(true).get();
    }

    /** The intent the app sent last for a new screen, or null. */
    public Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the activity started for a result, or null. */
    public IntentForResult forResult(Activity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started != null && started.requestCode < 0) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started;
    }

    /** Types the PIN (and its confirmation) and presses the button, then runs the login task. */
    public void submit(LoginActivity activity, String pin, String confirmation) {
        ((EditText) activity.findViewById(R.id.password)).setText(pin);
        if (confirmation != null) {
            ((EditText) activity.findViewById(R.id.confPwd)).setText(confirmation);
        }
        activity.findViewById(R.id.sign_in_button).performClick();
        settle();
    }

    /** The message an alert dialog shows. */
    public String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses a dialog's positive button and lets what it starts run. */
    public void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Lets the background tasks and the main looper run. */
    public void settle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the first PIN and opens the controller a sign-in leads to. */
    public ControllerActivity signUp(String pin) {
        submit(launch(), pin, pin);
        return open(ControllerActivity.class, next());
    }
}
