/*
 * Replaces the click listener of an AlertDialog's positive button once the dialog is shown, since
 * getButton only returns the button after show. Sending the click through
 * PasswordDialogSaveListener keeps the dialog open until a non-blank entry is given.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class PasswordDialogShowListener implements DialogInterface.OnShowListener
{
    final VoyagerEnrollmentActivity activity;
    final AlertDialog dialog;
    final EditText aliasText;

    PasswordDialogShowListener(VoyagerEnrollmentActivity activity, AlertDialog dialog,
        EditText aliasText)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.aliasText = aliasText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new PasswordDialogSaveListener(this));
    }
}
