/*
 * On every touch event, lets the list's parent intercept touches again, and returns false so the
 * list still handles the event itself. It is the counterpart of ListTouchDisallowOnListener, which
 * blocks that interception.
 */
package com.zenrivio.endpointassist.app.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class ListTouchDisallowOffListener implements View.OnTouchListener
{
    final VoyagerEnrollmentActivity activity;
    final ListView listView;

    ListTouchDisallowOffListener(VoyagerEnrollmentActivity activity, ListView listView)
    {
        this.activity = activity;
        this.listView = listView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        listView.getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
