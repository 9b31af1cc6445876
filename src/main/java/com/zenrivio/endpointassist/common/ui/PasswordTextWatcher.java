/*
 * Text watcher for the login password field that catches reuse of the current password: after each
 * edit it shows the reused-password error and focuses the field only when the activity is in
 * change-password or forced-change mode and the text equals currentPassword; in every other case
 * it clears the error. The other two callbacks do nothing.
 */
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
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		if ((!activity.changePasswordMode && !activity.forceChangePassword)
				|| !s.toString().equals(activity.currentPassword)) {
			activity.passwordField.setError(null);
		} else {
			activity.passwordField
			.setError(activity
					.getString(StringResources.error_reused_password));
			activity.passwordField.requestFocus();
		}
	}
}
