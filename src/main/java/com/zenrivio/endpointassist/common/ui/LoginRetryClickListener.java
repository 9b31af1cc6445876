package com.zenrivio.endpointassist.common.ui;

import android.view.View;

/**
 * Listener that drops the password watcher and attempts the login again
 */

class LoginRetryClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginRetryClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		if (activity.passwordTextWatcher != null) {
			activity.passwordField.removeTextChangedListener(activity.passwordTextWatcher);
		}
		activity.attemptLogin(activity.passwordFormat);
	}
}
