/*
 * Editor action handler for the login form that calls attemptLogin with the activity's password
 * format when the action id is the login resource id or IME_NULL and reports the event handled;
 * any other action returns false so default handling goes on.
 */
package com.zenrivio.endpointassist.common.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zenrivio.endpointassist.common.ResourceIds;

class LoginButtonEditorActionListener implements TextView.OnEditorActionListener {

	final LoginActivity activity;

	LoginButtonEditorActionListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView textView, final int id, final KeyEvent keyEvent) {
		boolean handled = false;
		if (id == ResourceIds.login || id == EditorInfo.IME_NULL) {
			activity.attemptLogin(activity.passwordFormat);
			handled = true;
		}
		return handled;
	}
}
