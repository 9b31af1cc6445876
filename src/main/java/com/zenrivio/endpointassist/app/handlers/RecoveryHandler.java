/*
 * Turns a recovery payload into a launch of the recovery screen: handle base64-encodes the bytes
 * and starts the recovery activity for a result from the context's activity. The other handler
 * methods do nothing or return false or null, and the handler keeps only the security context.
 */
package com.zenrivio.endpointassist.app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.zenrivio.endpointassist.app.ui.DERecoveryActivity;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.handlers.HandlerInfo;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.RunState;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.util.List;

public class RecoveryHandler implements ICommandHandler {
	/**
	 * The security context for this handler.
	 */
	private SecurityContextApi context = null;

	public RecoveryHandler(final SecurityContextApi context, final SecureStore preferences,
			final DataStore store, final CryptoService cipher) throws ErrorCodeException {
		// Only the context is null-checked, since it is the only argument stored.
		if (NullChecks.anyNull(context)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		
		// A context that reports Running but does not validate as Running is rejected with a
		// checked exception, unlike the null case above, which throws a runtime exception.
		if (context.getState().equals(RunState.Running) && !context.isValidState(RunState.Running)) {
			throw new ErrorCodeException("This class cannot work with a mock context.", ErrorCode.InvalidParameter);
		}

		this.context = context;
	}

	@Override
	public void setFlag(final int flags, final boolean active) {
		
	}

	@Override
	public void setEnabled(final Context context, final boolean enabled) {
		
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void selfDestruct() {

	}
	
	@Override
	public boolean handleCommand(final DataEntry entry, final Activity activity) {
		return false;
	}

	@Override
	public List listItems() {
		// This returns null rather than an empty list, so any caller that iterates the result must
		// check for null first.
		return null;
	}

	@Override
	public boolean isRegistered() {
		return false;
	}

	@Override
	public void clearState() {

	}
	
	@Override
	public boolean isHandlerForIntent(final String identName) {
		return false;
	}

	@Override
	public boolean handle(byte[] payload) throws ErrorCodeException {
		try {
			// Create a new intent for the recovery activity.
			Intent intent = new Intent(this.context.getContext(), DERecoveryActivity.class);
			// The raw payload bytes go to the activity as base64 text under the MESSAGE extra.
			intent.putExtra("MESSAGE", CodecUtils.encodeBase64(payload));
			
			// startActivityForResult needs an Activity, so an application or service context fails
			// here.
			if (!(context.getContext() instanceof Activity)) {
				throw new ErrorCodeException(ErrorCode.Generic);
			}
			
			Activity activity = (Activity) context.getContext();
			intent.putExtra(AppComponents.loginStatusTag, true);
			
			// The outcome comes back to that activity under fourthCode, and true only means the
			// launch was requested.
			activity.startActivityForResult(intent, AppComponents.fourthCode);
		} catch (Exception e) {
			// Any failure, including the Activity check above, reaches the caller as an
			// ErrorCodeException with the Generic code wrapping the cause.
			throw new ErrorCodeException(e, ErrorCode.Generic);
		}
		
		return true;
	}
	
	@Override
	public void display(String name, Activity context) {

	}
		
	@Override
	public boolean isDisplayable() {
		return false;
	}
	
	@Override
	public void notifyLogActivityStartup(Context context, Messenger messenger) {
		// Nothing to do here.
	}

	@Override
	public HandlerInfo getHandlerInfo() {
		return null;
	}
}
