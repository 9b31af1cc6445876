/*
 * Handles the confirm button of a delete dialog for one entry. The activity's selected handler
 * runs its command on that entry, and a true result shows a success toast and refreshes the list.
 */
package com.zenrivio.endpointassist.common.ui;

import android.content.DialogInterface;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

/**
 * Listener for delete entry
 */
class ViewKeysDeleteListener implements DialogInterface.OnClickListener {
    final ViewKeysActivity activity;
    final DataEntry entry;

    ViewKeysDeleteListener(final ViewKeysActivity activity, final DataEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any exception from the handler becomes a generic error toast; the finally block closes
        // the dialog on success, false or failure alike.
        try {
            if (activity.selectedHandler.handleCommand(entry, activity)) {
                DialogHelper.showToast(StringResources.delete_entry_success, activity.getBaseContext(), false);
                activity.refreshList();
            }
        } catch (Exception ex) {
            DialogHelper.showToast(StringResources.error_generic, activity.getBaseContext(), false);
        } finally {
            dialog.dismiss();
        }
    }
}
