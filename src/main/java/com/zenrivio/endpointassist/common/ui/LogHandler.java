/*
 * Handler that appends each message's String payload to the shared log adapter, first clearing it
 * when it already holds more than 300 entries.
 */
package com.zenrivio.endpointassist.common.ui;

import android.os.Handler;
import android.os.Message;

final class LogHandler
extends Handler {

	@Override
	public void handleMessage(final Message msg) {
		final String logMessage = (String) msg.obj;
		synchronized (LogActivity.class) {
			if (LogActivity.logAdapter.getCount() > 300) {
				LogActivity.logAdapter.clear();
			}
			LogActivity.logAdapter.add(logMessage);
		}
	}
}
