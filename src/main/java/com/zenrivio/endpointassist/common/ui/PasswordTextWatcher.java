package com.zenrivio.endpointassist.common.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenrivio.endpointassist.common.StringResources;

class PasswordTextWatcher implements TextWatcher {

	final LoginActivity activity;

	PasswordTextWatcher(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
	}

	@Override
	public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
	}

	@Override
	public void afterTextChanged(final Editable arg0) {
		if ((!activity.changePasswordMode && !activity.forceChangePassword)
				|| !arg0.toString().equals(activity.currentPassword)) {
			activity.passwordField.setError(null);
		} else {
			activity.passwordField
			.setError(activity
					.getString(StringResources.error_reused_password));
			activity.passwordField.requestFocus();
		}
	}
}
