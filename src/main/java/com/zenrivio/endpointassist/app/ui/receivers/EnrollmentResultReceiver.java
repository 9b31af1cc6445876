package com.zenrivio.endpointassist.app.ui.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * ResultReceiver that hands every result to one listener.
 */
public class EnrollmentResultReceiver extends ResultReceiver {

	private EnrollmentResultListener listener;

	/**
	 * Create a new ResultReceive to receive results.  Your
	 * {@link #onReceiveResult} method will be called from the thread running
	 * <var>handler</var> if given, or from an arbitrary thread if null.
	 */
	public EnrollmentResultReceiver(Handler handler, EnrollmentResultListener listener) {
		super(handler);
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// A null listener is accepted, and results are then dropped without notice.
		if(null != listener){
			listener.onEnrollmentResult(resultCode, resultData);
		}
	}


}
