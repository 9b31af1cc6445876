/*
 * Button on a dialog that dismisses the dialog, opens ControllerActivity as logged in, and closes
 * the enrollment activity with RESULT_OK and the current authentication state. Unlike
 * VoyagerContinueClickListener, it leaves the "ResponseSyncData" setting in place.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class VoyagerControllerClickListener implements DialogInterface.OnClickListener
{
    final VoyagerEnrollmentActivity activity;

    VoyagerControllerClickListener(VoyagerEnrollmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();

        Intent controllerActivity = new Intent(activity, ControllerActivity.class);
        controllerActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controllerActivity.putExtra(AppComponents.loginStatusTag, true);
        activity.startActivity(controllerActivity);
        Intent i = new Intent();
        // The login status in the result is read from BaseActivity at click time, while the
        // controller intent always carries true.
        i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
