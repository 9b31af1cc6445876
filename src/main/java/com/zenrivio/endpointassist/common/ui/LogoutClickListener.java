/*
 * Click handler that clears the login activity's command handler state and then finishes the login
 * activity.
 */
package com.zenrivio.endpointassist.common.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LogoutClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.commandHandler.clearState();
		activity.finish();
	}
}
