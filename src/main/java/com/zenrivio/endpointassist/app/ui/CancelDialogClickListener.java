/*
 * Handles a dialog button on the enrollment screen by cancelling the dialog and then finishing the
 * VoyagerEnrollmentActivity without setting any result.
 */
package com.zenrivio.endpointassist.app.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    final VoyagerEnrollmentActivity activity;

    CancelDialogClickListener(VoyagerEnrollmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
        activity.finish();
    }
}
