/*
 * Callback to which EnrollmentResultReceiver hands its received result code and Bundle.
 */
package com.zenrivio.endpointassist.app.ui.receivers;

import android.os.Bundle;

public interface EnrollmentResultListener {

	void onEnrollmentResult(int resultCode, Bundle resultData);

}
