/*
 * Makes the back key on a registration dialog close the whole DERegistrationActivity, not just the
 * dialog, returning RESULT_OK with the current authentication state.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class DERegistrationKeyListener implements DialogInterface.OnKeyListener
{
    final DERegistrationActivity activity;

    DERegistrationKeyListener(DERegistrationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent i = new Intent();
            i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            dialog.dismiss();
        }
        // Returning true for every key, not only back, consumes all key events sent to the dialog,
        // so none reach its default handling.
        return true;
    }
}
