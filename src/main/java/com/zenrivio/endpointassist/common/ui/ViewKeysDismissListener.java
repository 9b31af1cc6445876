/*
 * Click listener that only closes its dialog; the stored activity is never used by onClick.
 */
package com.zenrivio.endpointassist.common.ui;

import android.content.DialogInterface;

/**
 * Listener that dismisses the dialog
 */
class ViewKeysDismissListener implements DialogInterface.OnClickListener {
    final ViewKeysActivity activity;

    ViewKeysDismissListener(final ViewKeysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
