package com.zenrivio.endpointassist.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

/**
 * Checks the entered password off the UI thread by setting it as the old password and calling
 * updatePassword(null). The outcome decides which result GetCurrentPasswordActivity returns.
 */
public class GetCurrentPasswordActivity$UserLoginTask
    extends AsyncTask<Void, Void, Boolean> {

    public GetCurrentPasswordActivity$UserLoginTask(GetCurrentPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        activity.passwordVerifier.setOldPassword(activity.password);
        boolean ret = false;
        try {
            ret = activity.passwordVerifier.updatePassword(null);
        } catch (ErrorCodeException e) {
            // The exception is kept on the session because onPostExecute runs on the UI thread and
            // reads it from there.
            activity.session.setErrorListener(e);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        activity.loginTask = null;
        activity.showProgress(false);
        if (!success) {
            // Default message, replaced by the error's own code unless that code is -99. If no
            // ErrorCodeException is stored, only the progress view is hidden.
            int errorMsg = StringResources.error_incorrect_password;
            final Object errorListener = activity.session.getErrorListener();
            if (errorListener instanceof ErrorCodeException) {
                final ErrorCodeException userError = (ErrorCodeException) errorListener;
                final int userErrorCode = userError.getErrorCode();
                if (userErrorCode != -99) {
                    errorMsg = userErrorCode;
                }
                if (userError.getErrorType().equals(ErrorCode.CRITICAL)) {
                    // CRITICAL: the forced-change flags are dropped and the user is logged out.
                    // The CRITICAL status goes back with RESULT_CANCELED, so ControllerActivity
                    // closes too.
                    activity.policyStore.remove("Authentication", "ForceChangePassword");
                    activity.policyStore.remove("Authentication", "RescanNotRequired");
                    BaseActivity.setAuthenticated(false);
                    DialogHelper.showToastAndFinish(errorMsg, activity, BaseActivity.isAuthenticated());
                    activity.getResultIntent().putExtra("status", ErrorCode.CRITICAL.getValue());
                    activity.finishWithResult(Activity.RESULT_CANCELED);
                } else {
                    // Non-critical: the field is cleared and the error shown, so the user can
                    // retry.
                    activity.passwordField.setText("");
                    activity.passwordField.setError(activity.getString(errorMsg));
                    activity.passwordField.requestFocus();
                }
            }
        } else {
            Intent intent = activity.getResultIntent();
            // ControllerActivity forwards this value to the change screen.
            intent.putExtra("currentPasswd", activity.password);
            activity.finishWithResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    protected void onCancelled() {
        activity.loginTask = null;
        activity.getResultIntent();
        // Cancellation also returns RESULT_OK, but without "currentPasswd", so ControllerActivity
        // does not open the change screen.
        activity.finishWithResult(Activity.RESULT_OK);
        activity.finish();
    }

    final GetCurrentPasswordActivity activity;
}
