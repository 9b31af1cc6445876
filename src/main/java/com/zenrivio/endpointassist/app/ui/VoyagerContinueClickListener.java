/*
 * Continue button on a dialog that dismisses the dialog and removes the "ResponseSyncData" setting
 * from the "FrpConduit_Section" section. It then opens ControllerActivity as logged in and closes
 * the enrollment activity with RESULT_OK and the current authentication state.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class VoyagerContinueClickListener implements DialogInterface.OnClickListener
{
    final VoyagerEnrollmentActivity activity;

    VoyagerContinueClickListener(VoyagerEnrollmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        activity.settings.remove("FrpConduit_Section", "ResponseSyncData");
        Intent controllerActivity = new Intent(activity, ControllerActivity.class);
        // If ControllerActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
        // activities above it instead of adding another copy on top.
        controllerActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controllerActivity.putExtra(AppComponents.loginStatusTag, true);
        activity.startActivity(controllerActivity);
        Intent i = new Intent();
        i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
