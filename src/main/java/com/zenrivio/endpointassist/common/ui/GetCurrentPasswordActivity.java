/*
 * Asks the user for the current password, checks it off the UI thread and returns it to the caller
 * as the activity result. onCreate loads the shared components and picks a numeric or text
 * keyboard from the stored old password policy, falling back to the current policy. UserLoginTask
 * reads the activity's password field and tries to unlock the store with it. On success it returns
 * RESULT_OK with the password under currentPasswd. On a critical error it clears the
 * authentication flags, logs the user out and returns RESULT_CANCELED with a CRITICAL status; any
 * other error is shown on the input field.
 */
package com.zenrivio.endpointassist.common.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.auth2.PasswordOperations;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.PinFormat;
import com.zenrivio.endpointassist.common.utils.PinValidator;

/**
 * Activity that asks the user for the current password
 */
public class GetCurrentPasswordActivity extends BaseActivity {


    SecureStore policyStore;
    private CryptoService cryptoService;
    private DataStore dataStore;
    private Authenticator authenticator;
    PasswordOperations passwordVerifier;
    SecurityContextApi session;
    // Password entered at the time of the login attempt.
    String password;

    // UI references.
    EditText passwordField;
    /**
     * The form and the status views are swapped by showProgress.
     */
    View loginForm;
    View loginStatus;
    /**
     * The task reference is set back to null when the task completes or is cancelled.
     */
    UserLoginTask loginTask;



    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    void showProgress(final boolean showProgress) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views are made visible first so the fades can be seen. Each listener receives
            // the target state, which it can apply once its animation ends.
            final int shortAnimTime = this.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime);

            loginStatus.setVisibility(View.VISIBLE);
            loginStatus.animate().setDuration(shortAnimTime).alpha(showProgress ? 1
                    : 0).setListener(new PasswordProgressAnimListener(this, showProgress));

            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(showProgress ? 0
                    : 1).setListener(new PasswordFormAnimListener(this, showProgress));
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginStatus.setVisibility(showProgress ? View.VISIBLE
                    : View.GONE);
            loginForm.setVisibility(showProgress ? View.GONE
                    : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLayouts.activity_get_current_password);
        try {
            AppComponents app = AppComponents.getInstance(this);
            session = app.getSecurityContext();
            policyStore = app.getSecureStore();
            cryptoService = app.getCryptoService();
            authenticator = app.getAuthenticator();
            dataStore = app.getDataStore();
            passwordVerifier = app.getPasswordOperations();
        } catch (ErrorCodeException e) {
            Log.e(AppComponents.logTag, "Unable to create required context objects", e);
            // Returning here keeps the code below from using components that could not be loaded.
            redirectToLogin();
            return;
        }
        if(NullChecks.anyNull(session, dataStore, policyStore, cryptoService, authenticator, passwordVerifier)) {
            redirectToLogin();
            return;
        }
        Integer policy = policyStore.getInteger("Authentication", "PasswordPolicy");
        Integer oldPolicy = policyStore.getInteger("Authentication", "OldPasswordPolicy");
        // A missing or zero old policy falls back to the current one. For example, if
        // OldPasswordPolicy is absent and PasswordPolicy is 2, the format comes from index 2.
        if (oldPolicy == null || oldPolicy == 0) {
            oldPolicy = policy;
        }
        // FOUR_DIGIT stays the format if the index is rejected; in that case a toast is shown and
        // the activity finishes, but setup still continues.
        PinFormat currFormat = PinFormat.FOUR_DIGIT;
        try {
            currFormat = PinValidator.formatForIndex(oldPolicy);
        } catch (ErrorCodeRuntimeException e) {
            Log.e(AppComponents.logTag, "Found an invalid policy object, something was tampered", e);
            DialogHelper.showToastAndFinish(StringResources.error_generic, this, true);
        }
        // Set up the login form.
        passwordField = findViewById(ResourceIds.currPassword);
        // The three digit-only formats get a numeric password keyboard, and every other format
        // gets a text password keyboard.
        if (currFormat == PinFormat.FOUR_DIGIT ||
                currFormat == PinFormat.SIX_DIGIT ||
                currFormat == PinFormat.EIGHT_DIGIT) {
            passwordField.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }

        passwordField.requestFocus();
        Button mailSignInButton = findViewById(ResourceIds.okCurrPassword);
        mailSignInButton.setOnClickListener(new PasswordSubmitClickListener(this));

        loginForm = findViewById(ResourceIds.login_form);
        loginStatus = findViewById(ResourceIds.login_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (passwordField != null) {
            passwordField.setFocusableInTouchMode(true);
            passwordField.requestFocus();
        }
    }

    /**
     * Checks the entered password off the UI thread by setting it as the old password and calling
     * unlockStore(null). The outcome decides which result GetCurrentPasswordActivity returns.
     */
    public static class UserLoginTask
        extends AsyncTask<Void, Void, Boolean> {

        public UserLoginTask(GetCurrentPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            // The entered password has to be set as the old password before unlockStore(null) is
            // called, because the check goes through that stored value.
            activity.passwordVerifier.setOldPassword(activity.password);
            boolean ret = false;
            try {
                // A failure is stored in the session instead of being thrown, so onPostExecute,
                // which runs on the UI thread, can read it.
                ret = activity.passwordVerifier.unlockStore(null);
            } catch (ErrorCodeException e) {
                activity.session.setError(e);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            activity.loginTask = null;
            activity.showProgress(false);
            if (!success) {
                // An error code of -99 keeps the default incorrect-password message; any other
                // code is used directly as the string resource for the message.
                int errorMsg = StringResources.error_incorrect_password;
                final Object error = activity.session.getError();
                // When the stored error is not an ErrorCodeException, no message is shown and the
                // form stays as it is.
                if (error instanceof ErrorCodeException) {
                    final ErrorCodeException userError = (ErrorCodeException) error;
                    final int userErrorCode = userError.getErrorCode();
                    if (userErrorCode != -99) {
                        errorMsg = userErrorCode;
                    }
                    // On a critical error the forced-change flags are cleared, the user is marked
                    // logged out, and a CRITICAL status is returned, which makes
                    // ControllerActivity finish too.
                    if (userError.getErrorType().equals(ErrorCode.CRITICAL)) {
                        activity.policyStore.remove("Authentication", "ForceChangePassword");
                        activity.policyStore.remove("Authentication", "RescanNotRequired");
                        BaseActivity.setAuthenticated(false);
                        DialogHelper.showToastAndFinish(errorMsg, activity, BaseActivity.isAuthenticated());
                        activity.getResultIntent().putExtra("status", ErrorCode.CRITICAL.getValue());
                        activity.finishWithResult(Activity.RESULT_CANCELED);
                    } else {
                        // For a non-critical error the field is cleared and the message is shown
                        // on it, so the user can try again.
                        activity.passwordField.setText("");
                        activity.passwordField.setError(activity.getString(errorMsg));
                        activity.passwordField.requestFocus();
                    }
                }
            } else {
                // ControllerActivity passes this returned password on to LoginActivity for the
                // change step.
                Intent intent = activity.getResultIntent();
                intent.putExtra("currentPasswd", activity.password);
                activity.finishWithResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task returns RESULT_OK without currentPasswd, and ControllerActivity
            // acts only when that extra is present.
            activity.loginTask = null;
            activity.getResultIntent();
            activity.finishWithResult(Activity.RESULT_OK);
            activity.finish();
        }

        final GetCurrentPasswordActivity activity;
    }
}
