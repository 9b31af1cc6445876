/*
 * Animation end callback for the login screen that sets the login status view to VISIBLE when
 * built with visible true and to GONE otherwise, once the animation has finished.
 */
package com.zenrivio.endpointassist.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginProgressAnimListener extends AnimatorListenerAdapter {
	final LoginActivity activity;
	final boolean visible;

	LoginProgressAnimListener(final LoginActivity activity,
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
