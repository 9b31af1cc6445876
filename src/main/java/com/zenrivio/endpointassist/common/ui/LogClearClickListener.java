/*
 * Click handler that empties the shared static log adapter; it locks on LogActivity.class like
 * LogHandler does and does nothing while no adapter exists.
 */
package com.zenrivio.endpointassist.common.ui;

import android.view.View;

class LogClearClickListener implements View.OnClickListener {

	final LogActivity activity;

	LogClearClickListener(final LogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		synchronized (LogActivity.class) {
			if (LogActivity.logAdapter != null) {
				LogActivity.logAdapter.clear();
			}
		}
	}
}
