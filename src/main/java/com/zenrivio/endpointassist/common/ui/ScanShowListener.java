package com.zenrivio.endpointassist.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener that shows the view at the end of an animation when requested
 */
class ScanShowListener extends AnimatorListenerAdapter {
    final ScanActivity activity;
    final View view;
    final boolean show;

    ScanShowListener(final ScanActivity activity, final View view, final boolean show) {
        this.activity = activity;
        this.view = view;
        this.show = show;
    }

    /**
     * With show false the view becomes GONE rather than INVISIBLE, so its layout space is freed.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
