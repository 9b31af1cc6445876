/*
 * On every touch event, stops the list's parent from intercepting touches, so a scroll that starts
 * in the list stays with the list. Returning false leaves the event to the list's own handling.
 */
package com.zenrivio.endpointassist.app.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class ListTouchDisallowOnListener implements View.OnTouchListener
{
    final VoyagerEnrollmentActivity activity;
    final ListView listView;

    ListTouchDisallowOnListener(VoyagerEnrollmentActivity activity, ListView listView)
    {
        this.activity = activity;
        this.listView = listView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        listView.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
