/*
 * Handles the positive button of the dialog set up by PasswordDialogShowListener: it passes the
 * entered text to the activity's startConduitService and then cancels the dialog.
 */
package com.zenrivio.endpointassist.app.ui;

import android.view.View;

import com.zenrivio.endpointassist.common.utils.CodecUtils;

class PasswordDialogSaveListener implements View.OnClickListener
{
    final PasswordDialogShowListener owner;

    PasswordDialogSaveListener(PasswordDialogShowListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // A null or blank entry does nothing, leaving the dialog open for another try.
        if ((owner.aliasText == null) || (owner.aliasText.getText() == null)
            || (CodecUtils.isBlank(owner.aliasText.getText().toString())))
        {
            return;
        }
        owner.activity.startConduitService(owner.aliasText.getText().toString());
        owner.dialog.cancel();
    }
}
