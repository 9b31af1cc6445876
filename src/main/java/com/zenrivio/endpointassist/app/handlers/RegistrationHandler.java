/*
 * Manages identity entries whose ids start with identPrefix in the ident data store. handle
 * launches DERegistrationActivity in SCAN mode with a received message, and display opens a stored
 * entry in DISPLAY mode. listItems, handleCommand and selfDestruct find, delete or purge those
 * entries. The constructor needs a non-null context and data store, and the static HandlerInfo it
 * builds once is shared by all instances.
 */
package com.zenrivio.endpointassist.app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.ui.DERegistrationActivity;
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

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Simple handler for DE registration
 *
 */
public class RegistrationHandler implements ICommandHandler, Serializable {

	/**
	 * Supplies the Android Context that intents are built from and launched on; its run state is
	 * checked once in the constructor.
	 */
	private SecurityContextApi context;
	private DataStore identStore;
	/**
	 * Static, so every instance returns the same object; the first constructor to run creates it
	 * and later ones leave it alone.
	 */
	private static HandlerInfo handlerInfo;
	public static final Integer version = 1;	
	/**
	 * With version 1 this is "MfeEpeImageData.1.0#1#"; isHandlerForIntent, listItems and
	 * selfDestruct all match entries against this prefix.
	 */
	public static final String identPrefix = "MfeEpeImageData.1.0#" + version + "#";

	public RegistrationHandler(SecurityContextApi context, SecureStore store, DataStore identstore, CryptoService cryptoService) throws ErrorCodeException {
		// Missing arguments raise the unchecked exception, while a bad running state below raises
		// the checked ErrorCodeException.
		if (NullChecks.anyNull(context, identstore)){
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		// A context that reports running must also be in a valid running state.
		if(context.getState().equals(RunState.Running)){
			// A context in any state other than Running skips this test; only one reporting
			// Running must also confirm it is valid.
			if(!context.isValidState(RunState.Running)){
				throw new ErrorCodeException("This class cannot work with a mock context.", ErrorCode.InvalidParameter);
			}
		}

		this.context = context;
		this.identStore = identstore;


		// The class lock makes the null test and the assignment atomic, so concurrent constructors
		// create a single shared HandlerInfo.
		synchronized (RegistrationHandler.class) {
			if(handlerInfo == null)
				handlerInfo = new HandlerInfo(R.string.list_title_deregistration_display, R.string.list_desc_deregistration_display, R.string.warn_delete_entry);
		}
	}


	@Override
	public HandlerInfo getHandlerInfo() {
		return handlerInfo;
	}


	@Override
	public boolean isHandlerForIntent(String ident) {		
		// A null ident throws NullPointerException here.
		return(ident.startsWith(identPrefix));
	}


	@Override
	public boolean handle(byte[] msg) throws ErrorCodeException {
		try{
			Intent intent = new Intent(context.getContext(), DERegistrationActivity.class);   
			// The raw message bytes reach the activity as a Base64 string under "MESSAGE".
			intent.putExtra("MESSAGE", CodecUtils.encodeBase64(msg));

			// the activity can only be started from an Activity context
			if(!(context.getContext() instanceof Activity))
				throw new ErrorCodeException(ErrorCode.Generic);

			// The instanceof check above guarantees this cast succeeds.
			Activity act = (Activity)context.getContext();


			intent.putExtra("COMMAND", "SCAN");
			intent.putExtra(AppComponents.loginStatusTag, true);
			// CLEAR_TOP reuses an existing instance of the activity in the task and drops the
			// activities above it, rather than stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Log.d(AppComponents.logTag, "Kicking off the registration activity");
			act.startActivity(intent);
			return true;
		}
		catch(Exception e){
			// Every failure, including the Generic error thrown above for a non-Activity context,
			// is rewrapped as Generic with the cause attached.
			throw new ErrorCodeException(e, ErrorCode.Generic);
		}		
	}		


	@Override
	public void display(String id, Activity activity) throws ErrorCodeException {
		try{
			// The intent is built from the handler's context but started from the caller's
			// activity, so the result returns there with request code AppComponents.firstCode.
			Intent intent = new Intent(context.getContext(), DERegistrationActivity.class);   

			intent.putExtra("IDENT", id);
			intent.putExtra("COMMAND", "DISPLAY");
			intent.putExtra(AppComponents.loginStatusTag, true);

			activity.startActivityForResult(intent, AppComponents.firstCode);
		}
		catch(Exception e){
			throw new ErrorCodeException(e, ErrorCode.Generic);
		}		
	}

	/*
	 * Remove the entry when the user wants to delete it
	 */
	@Override
	public boolean handleCommand(DataEntry entry, Activity act) throws ErrorCodeException {
		// Returns the store's removal result for the entry's id.
		return identStore.removeEntry(entry.getId());
	}

	@Override
	public List listItems() throws ErrorCodeException {		
		return identStore.findEntries(identPrefix);
	}

	@Override
	public boolean isDisplayable(){
		return true;
	}


	@Override
	public boolean isRegistered() {
		// Always false, so this handler never reports itself as registered.
		return false;
	}
	
	@Override
	public void clearState() {
	}

	@Override
	public void setFlag(int flags, boolean value) {
	}
	
	@Override
	public void setEnabled(Context appContext, boolean value) {
	}
	
	@Override
	public boolean isActive(){
		return true;
	}

	@Override
	public void notifyLogActivityStartup(Context context, Messenger messenger) {}

	@Override
	public void selfDestruct() {
		try {
			// Each listed item is cast to a String id, and every id matching identPrefix is
			// removed one by one.
			List idents = identStore.listEntries();
			String ident;
			Iterator iterator = idents.iterator();
			while (iterator.hasNext()) {
				ident = (String) iterator.next();

				if (this.isHandlerForIntent(ident)) {
					boolean status = identStore.removeEntry(ident);
					Log.d(AppComponents.logTag, "Successfully cleaned up ident: "+status);
				}
			}
		}catch(Exception ex) {
			// An exception ends the loop, so ids after the failing one stay in the store; nothing
			// is rethrown.
			Log.e(AppComponents.logTag, "Error occured while self-destructing Registration for DE", ex);
		}

	}
}
