/*
 * Responds to a click on any dialog button. It dismisses the dialog and, under a lock on
 * VoyagerEnrollmentActivity.class, clears the static handleTask and the activity's
 * encodedRegistrationData. It then finishes the activity with RESULT_OK and an extra keyed by
 * AppComponents.loginStatusTag, set from BaseActivity.isAuthenticated(). When
 * launchControllerOnDismiss is true and the activity's error reporter holds a LessPasswordQuality
 * error, it first clears that error and starts ControllerActivity with the same extra set to true.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrivio.endpointassist.common.exception.CodedError;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class OkListener implements DialogInterface.OnClickListener {
    final VoyagerEnrollmentActivity activity;
    final boolean launchControllerOnDismiss;

    OkListener(VoyagerEnrollmentActivity activity, boolean launchControllerOnDismiss) {
        this.activity = activity;
        this.launchControllerOnDismiss = launchControllerOnDismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // handleTask is reached through the class name, so it is static and shared by every
        // instance; both resets happen inside the one lock on the class object.
        synchronized (VoyagerEnrollmentActivity.class) {
            VoyagerEnrollmentActivity.handleTask = null;
            this.activity.encodedRegistrationData = null;
        }
        if (this.launchControllerOnDismiss) {
            if (this.activity.errorReporter.getError() != null && this.activity.errorReporter.getError().getErrorType().equals(ErrorCode.LessPasswordQuality)) {
                this.activity.errorReporter.setError((CodedError) null);
                Intent controllerActivity = new Intent(this.activity, ControllerActivity.class);
                controllerActivity.putExtra(AppComponents.loginStatusTag, true);
                this.activity.startActivity(controllerActivity);
            }
        }
        // This runs on every path, with RESULT_OK even when the controller was also launched.
        Intent intent = new Intent();
        intent.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
