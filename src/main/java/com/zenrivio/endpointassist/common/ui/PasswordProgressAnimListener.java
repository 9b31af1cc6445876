/*
 * Sets the progress view's final visibility once its animation ends: VISIBLE for true, GONE for
 * false; PasswordFormAnimListener maps the same flag the other way, so the spinner and the form
 * never end up showing together.
 */
package com.zenrivio.endpointassist.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener to set the progress visibility
 */
class PasswordProgressAnimListener extends AnimatorListenerAdapter {
	final GetCurrentPasswordActivity activity;
	final boolean visible;

	PasswordProgressAnimListener(final GetCurrentPasswordActivity activity,
			final boolean visible) {
		super();
		this.activity = activity;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		activity.loginStatus.setVisibility(visible ? View.VISIBLE
				: View.GONE);
	}
}
