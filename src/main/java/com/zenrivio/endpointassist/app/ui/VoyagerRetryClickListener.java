/*
 * Retry button for enrollment that resets the screen to the progress layout and starts over when a
 * network is present. A network counts only if one is available and a non-blank local IP address
 * is found. In that case, a new EnrollmentResultReceiver replaces the activity's receiver and
 * checkEpoPublicKey runs again, with any exception only logged. Without a network, the no-network
 * message is shown instead.
 */
package com.zenrivio.endpointassist.app.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.util.NetworkUtils;
import com.zenrivio.endpointassist.app.ui.receivers.EnrollmentResultReceiver;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;

class VoyagerRetryClickListener implements View.OnClickListener
{
    final VoyagerEnrollmentActivity activity;

    VoyagerRetryClickListener(VoyagerEnrollmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // simulate a fresh launch
        activity.setContentView(R.layout.activity_progress_display);
        boolean networkPresent = NetworkUtils.isNetworkAvailable(activity)
                && !CodecUtils.isBlank(NetworkUtils.getLocalIpAddress());
        if (networkPresent)
        {
            // The Handler is created during the click, on the UI thread, so the new receiver
            // delivers the retried run's results on that thread.
            activity.resultReceiver = new EnrollmentResultReceiver(new Handler(), activity);
            try
            {
                activity.checkEpoPublicKey();
            }
            catch (Exception e)
            {
                Log.e(AppComponents.logTag, "Error in processEnrollmentOrReauth", e);
            }
        }
        else
        {
            activity.showMessage(activity.getString(R.string.no_network), null);
        }
    }
}
