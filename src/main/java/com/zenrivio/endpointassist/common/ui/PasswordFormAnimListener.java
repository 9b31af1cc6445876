/*
 * Sets the form's final visibility once its animation ends, with the flag inverted: visible true
 * makes the form GONE and false makes it VISIBLE, the opposite of PasswordProgressAnimListener, so
 * the same flag swaps the form and the spinner.
 */
package com.zenrivio.endpointassist.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener to set the password form visibility
 */
class PasswordFormAnimListener extends AnimatorListenerAdapter {
	final GetCurrentPasswordActivity activity;
	final boolean visible;

	PasswordFormAnimListener(final GetCurrentPasswordActivity activity,
			final boolean visible) {
		super();
		this.activity = activity;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		activity.loginForm.setVisibility(visible ? View.GONE
				: View.VISIBLE);
	}
}
