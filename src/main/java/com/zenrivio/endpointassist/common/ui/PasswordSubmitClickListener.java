/*
 * Submit handler for the current-password screen: it copies the typed password onto the activity,
 * rejects a blank entry with a required-field error and focus on the field, and otherwise starts a
 * UserLoginTask, shows progress and hides the soft keyboard.
 */
package com.zenrivio.endpointassist.common.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.utils.CodecUtils;

class PasswordSubmitClickListener implements View.OnClickListener {

	final GetCurrentPasswordActivity activity;

	PasswordSubmitClickListener(final GetCurrentPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		final EditText txtPassword = (EditText) activity
				.findViewById(ResourceIds.currPassword);

		// Written before the blank check, so a rejected blank entry still replaces any earlier
		// value in activity.password.
		activity.password = txtPassword.getText().toString();

		boolean proceed = true;

		if (CodecUtils.isBlank(activity.password)) {
			// Password check, cancel login and focus field
			txtPassword
			.setError(activity
					.getString(StringResources.error_field_required));
			txtPassword.requestFocus();
			proceed = false;
		}

		if (proceed) {
			// Show a progress spinner, and kick off a background task
			// to perform the user login
			activity.loginTask = new GetCurrentPasswordActivity.UserLoginTask(activity);
			// Each accepted click builds a new task and overwrites the loginTask reference; the
			// earlier task is not cancelled here.
			activity.loginTask.execute((Void) null);

			// Progress is shown after execute returns; the task itself runs in the background, so
			// this still happens right away.
			activity.showProgress(true);
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed through the window token of whichever view currently holds
			// focus.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
}
