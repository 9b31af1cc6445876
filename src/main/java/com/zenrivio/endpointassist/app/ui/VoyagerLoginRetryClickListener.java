/*
 * Retry button on a dialog that dismisses the dialog and has the enrollment activity show its
 * password prompt again, keeping that activity open.
 */
package com.zenrivio.endpointassist.app.ui;

import android.content.DialogInterface;

class VoyagerLoginRetryClickListener implements DialogInterface.OnClickListener
{
    final VoyagerEnrollmentActivity activity;

    VoyagerLoginRetryClickListener(VoyagerEnrollmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        activity.showPasswordPrompt();
    }
}
