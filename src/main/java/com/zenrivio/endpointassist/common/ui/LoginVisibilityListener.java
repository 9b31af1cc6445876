package com.zenrivio.endpointassist.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener that sets the visibility of the login view at the end of an animation
 */
class LoginVisibilityListener extends AnimatorListenerAdapter {
    /**
     * Held so the end callback can reach the login form; the form is read only when the animation
     * finishes.
     */
    final LoginActivity activity;
    final boolean hideOnEnd;

    /**
     * Ctor
     *
     * @param activity  called activity
     * @param hideOnEnd is view supposed to be hidden at the end of the animation
     */
    LoginVisibilityListener(LoginActivity activity, final boolean hideOnEnd) {
        this.activity = activity;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set only once the animation ends; GONE also frees the form's layout space.
        activity.loginForm.setVisibility(hideOnEnd ? View.GONE
                : View.VISIBLE);
    }
}
