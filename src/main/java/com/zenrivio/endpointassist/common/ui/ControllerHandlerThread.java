/*
 * Background thread that builds a HandlerRegistry from the controller activity's session and sets
 * flag 200 to true on every displayable handler it returns.
 */
package com.zenrivio.endpointassist.common.ui;

import android.util.Log;

import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import java.util.List;

class ControllerHandlerThread extends Thread {

	final ControllerActivity activity;

	ControllerHandlerThread(final ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HandlerRegistry registry;

		try {
			registry = new HandlerRegistry(activity.session);
		} catch (ErrorCodeException e) {
			Log.e(AppComponents.logTag, e.getMessage());
			// A failed registry is logged and left null, so the thread ends without touching any
			// handler.
			registry = null;
		}

		if (registry != null) {
			for (final ICommandHandler handler : (List<ICommandHandler>) registry
					.getDisplayableHandlers()) {
				handler.setFlag(200, true);
			}

		}
	}
}
