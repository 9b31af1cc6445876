/*
 * Click handler that asks the controller activity it was built with to start a new scan through
 * startScan.
 */
package com.zenrivio.endpointassist.common.ui;

import android.view.View;

class ControllerRefreshClickListener implements View.OnClickListener {

	final ControllerActivity activity;

	ControllerRefreshClickListener(final ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.startScan();
	}
}
