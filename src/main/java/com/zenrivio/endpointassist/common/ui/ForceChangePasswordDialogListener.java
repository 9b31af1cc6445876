/*
 * Dialog button handler on the login screen that dismisses the dialog and opens
 * GetCurrentPasswordActivity for a result under AppComponents.firstCode, with true put under the
 * login status extra; the result comes back to LoginActivity's onActivityResult.
 */
package com.zenrivio.endpointassist.common.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenrivio.endpointassist.common.utils.AppComponents;

class ForceChangePasswordDialogListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;

	ForceChangePasswordDialogListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i) {
		dialogInterface.dismiss();
		final Intent cpValidate = new Intent(activity,
				GetCurrentPasswordActivity.class);
		cpValidate.putExtra(AppComponents.loginStatusTag, true);
		activity.startActivityForResult(cpValidate, AppComponents.firstCode);
	}
}
