/*
 * Makes the back key on an enrollment dialog close the VoyagerEnrollmentActivity with RESULT_OK
 * and the current authentication state. If launchControllerOnLowQuality is set and the reported
 * error is LessPasswordQuality, it first clears that error and opens ControllerActivity as logged
 * in. Every key event is consumed, not only back.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenrivio.endpointassist.common.exception.CodedError;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class VoyagerBackKeyListener implements DialogInterface.OnKeyListener
{
    final VoyagerEnrollmentActivity activity;
    /**
     * Set by whoever builds the dialog; when false, the back key only closes the activity,
     * whatever error is reported.
     */
    final boolean launchControllerOnLowQuality;

    VoyagerBackKeyListener(VoyagerEnrollmentActivity activity,
        boolean launchControllerOnLowQuality)
    {
        this.activity = activity;
        this.launchControllerOnLowQuality = launchControllerOnLowQuality;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // On a password quality error, clear it and open the controller
            if (launchControllerOnLowQuality
                && activity.errorReporter.getError() != null
                && activity.errorReporter.getError().getErrorType()
                    .equals(ErrorCode.LessPasswordQuality))
            {
                // Cleared first, so the error reporter holds no error once ControllerActivity is
                // open.
                activity.errorReporter.setError((CodedError) null);
                Intent controllerIntent = new Intent(activity, ControllerActivity.class);
                controllerIntent.putExtra(AppComponents.loginStatusTag, true);
                activity.startActivity(controllerIntent);
            }

            Intent i = new Intent();
            i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();

            dialog.dismiss();
        }
        return true;
    }
}
