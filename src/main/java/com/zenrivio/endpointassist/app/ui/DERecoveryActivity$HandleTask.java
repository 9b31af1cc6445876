package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

/**
 * Runs decodeImage off the UI thread and shows the outcome on the activity it was built with.
 */
class HandleTask extends AsyncTask<Void, Void, Boolean> {
    final DERecoveryActivity activity;

    public HandleTask(DERecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        AppComponents conf = null;
        boolean result = false;
        try {
            conf = AppComponents.getInstance(activity);
            // Returns true only when a key was derived into decodedText.
            result = activity.decodeImage();

            if (isCancelled()) {
                // task has been cancelled
                return false;
            }
        } catch (ErrorCodeException e) {
            // The stored error is what onPostExecute later reads to choose its dialog.
            if (conf != null && conf.getStorage() != null) {
                conf.getStorage().setErrorListener(e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // False arrives here only when decoding threw, since a cancelled task does not reach
        // onPostExecute.
        if (!result) {
            String errorMessage = "";
            try {
                errorMessage = AppComponents.getInstance(activity).getStorage().getErrorMessage();
            } catch (ErrorCodeException e) {
                DialogHelper.showToast(R.string.error_generic, activity.getBaseContext(), false);
            }
            // With no stored message, the activity finishes with RESULT_OK and loginStatusTag set
            // to true instead of showing a dialog.
            if (!CodecUtils.isBlank(errorMessage)) {
                DialogHelper.showBlockingDialog(errorMessage, activity, BaseActivity.isAuthenticated());
            } else {
                // post the status to the application class
                Intent resultIntent = new Intent();
                resultIntent.putExtra(AppComponents.loginStatusTag, true);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        } else {
            DialogHelper.showBlockingDialog(activity.decodedText, activity, BaseActivity.isAuthenticated());
        }
        // Clears the static slot so a later onCreate can start a new task.
        synchronized (DERecoveryActivity.class) {
            DERecoveryActivity.handleTask = null;
        }

    }
}
