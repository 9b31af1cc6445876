package com.zenrivio.endpointassist.app.ui;

import android.content.DialogInterface;
import android.util.Log;

import com.zenrivio.endpointassist.common.utils.AppComponents;

/**
 * Restarts from the public key check. Failures are only logged and leave the screen unchanged.
 */
class ReauthRetryDialogClickListener implements DialogInterface.OnClickListener
{
    final VoyagerEnrollmentActivity activity;

    ReauthRetryDialogClickListener(VoyagerEnrollmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        try
        {
            activity.checkEpoPublicKey();
        }
        catch (Exception e)
        {
            Log.e(AppComponents.logTag, "Error performing processEnrollmentOrReauth", e);
        }
    }
}
