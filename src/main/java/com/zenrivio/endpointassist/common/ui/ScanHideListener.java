package com.zenrivio.endpointassist.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener that hides the view at the end of an animation when requested
 */
class ScanHideListener extends AnimatorListenerAdapter {
    final ScanActivity activity;
    final View view;
    final boolean hide;

    ScanHideListener(final ScanActivity activity, final View view, final boolean hide) {
        this.activity = activity;
        this.view = view;
        this.hide = hide;
    }

    /**
     * The inverse of ScanShowListener: hide true gives GONE, false gives VISIBLE, set only at
     * animation end.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
