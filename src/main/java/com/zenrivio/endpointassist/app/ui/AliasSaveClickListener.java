/*
 * Saves an edited alias for the registration entry held by a DERegistrationActivity, then closes
 * that activity with a result. On a click it compares the alias field with the entry's current
 * title, ignoring case, and writes to the registration store only when they differ. Either way,
 * the result carries the current authentication state. If the store write fails, the activity
 * stays open behind a blocking error dialog.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

class AliasSaveClickListener implements View.OnClickListener
{
    final DERegistrationActivity activity;

    AliasSaveClickListener(DERegistrationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        EditText alias = activity.findViewById(R.id.alias_text);

        // A change of case only, such as "Laptop" to "laptop", counts as unchanged, so the entry
        // is neither renamed nor stored.
        if (!activity.registrationEntry.getTitle()
            .equalsIgnoreCase(alias.getText().toString()))
        {
            activity.registrationEntry.setTitle(alias.getText().toString());
            try
            {
                activity.registrationStore.updateEntry(activity.registrationEntry);
                Intent i = new Intent();
                // Set only after a successful write, so the caller is told to refresh only when
                // the title really changed.
                i.putExtra("refreshRequired", true);
                i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
                activity.setResult(Activity.RESULT_OK, i);

                activity.finish();
            }
            catch (ErrorCodeException e)
            {
                Log.e(AppComponents.logTag, "Unable to update the object, ex");
                DialogHelper.showBlockingDialog(
                    activity.getString(R.string.error_update_error),
                    activity, BaseActivity.isAuthenticated());
            }
        }
        else
        {
            Intent i = new Intent();
            i.putExtra(AppComponents.loginStatusTag, BaseActivity.isAuthenticated());
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
}
