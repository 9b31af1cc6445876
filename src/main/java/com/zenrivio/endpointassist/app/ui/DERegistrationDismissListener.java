/*
 * Closes a DERegistrationActivity from a dialog button. It dismisses the dialog, clears the shared
 * scan task and the activity's encrypted data, then returns RESULT_OK with the current
 * authentication state.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class DERegistrationDismissListener implements DialogInterface.OnClickListener
{
    final DERegistrationActivity activity;

    DERegistrationDismissListener(DERegistrationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int whichButton)
    {
        d.dismiss();
        // Locks on the activity class because scanTask is reached through the class and is
        // therefore static, shared by every instance of the activity.
        synchronized (DERegistrationActivity.class)
        {
            DERegistrationActivity.scanTask = null;
            activity.encryptedData = null;
        }

        Intent i = new Intent();
        i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
