/*
 * Drives the Voyager enrollment lifecycle across two stores: the ident data store holds the
 * enrollment entry under the exact id identPrefix, and the secure store holds conduit settings in
 * "FrpConduit_Section" and "Authentication". handle and display launch VoyagerEnrollmentActivity
 * to scan or show an entry, and isRegistered infers enrollment from the stored conduit values.
 * clearState relaunches the activity in recover mode, and setEnabled later applies the saved
 * RECOVER reply, either refreshing the entry's communication key or clearing enrollment.
 * handleCommand, clearEnrollmentState and selfDestruct remove settings, cancel alarms and delete
 * entries, and setFlag starts a pending file-based enrollment.
 */
package com.zenrivio.endpointassist.app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.EnrollmentData;
import com.zenrivio.endpointassist.app.auth.EnrollmentDataBuilder;
import com.zenrivio.endpointassist.app.auth.ResultCode;
import com.zenrivio.endpointassist.app.util.ActivityLauncher;
import com.zenrivio.endpointassist.app.services.VoyagerEventManager;
import com.zenrivio.endpointassist.app.services.VoyagerSyncManager;
import com.zenrivio.endpointassist.app.ui.FileBasedVoyagerInitEnrollmentActivity;
import com.zenrivio.endpointassist.app.ui.VoyagerEnrollmentActivity;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.handlers.HandlerInfo;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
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
 * Simple handler for Voyager Enrollment
 *
 */
public class VoyagerEnrollmentHandler implements ICommandHandler, Serializable {

	private SecurityContextApi context;
	private DataStore identStore;
	private static HandlerInfo handlerInfo;
	/**
	 * Secure settings store that isRegistered, setFlag and setEnabled read; it must be non-null at
	 * construction.
	 */
	private SecureStore prefStore;
	public static final Integer version = 1;	
	/**
	 * With version 1 this is "VoyagerImageData.1.0#1", used as a prefix for matching and also as
	 * the exact entry id passed to getEntry and removeEntry.
	 */
	public static final String identPrefix = "VoyagerImageData.1.0#" + version;

	public VoyagerEnrollmentHandler(SecurityContextApi context, SecureStore store, DataStore identstore, CryptoService cryptoService) throws ErrorCodeException {		
		if (NullChecks.anyNull(context, identstore,store)){
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		// A context that reports running must also be in a valid running state.
		if(context.getState().equals(RunState.Running)){
			if(!context.isValidState(RunState.Running)){
				throw new ErrorCodeException("This class cannot work with a mock context.", ErrorCode.InvalidParameter);
			}
		}

		this.context = context;
		this.identStore = identstore;	
		this.prefStore = store;

		// Lazy creation under the class lock, so all instances share one HandlerInfo.
		synchronized (VoyagerEnrollmentHandler.class) {
			if(handlerInfo == null)
				handlerInfo = new HandlerInfo(R.string.list_title_voyager_display, R.string.list_desc_voyager_display, R.string.warn_delete_entry_voyager);
			
		}
	}


	@Override
	public HandlerInfo getHandlerInfo() {
		return handlerInfo;
	}


	@Override
	public boolean isHandlerForIntent(String ident) {		
		return(ident.startsWith(identPrefix));
	}


	@Override
	public boolean handle(byte[] msg) throws ErrorCodeException {
		try{
			Intent intent = new Intent(context.getContext(), VoyagerEnrollmentActivity.class);   
			// The message bytes reach the activity Base64-encoded under "MESSAGE".
			intent.putExtra("MESSAGE", CodecUtils.encodeBase64(msg));

			// the activity can only be started from an Activity context
			if(!(context.getContext() instanceof Activity))
				throw new ErrorCodeException(ErrorCode.Generic);

			Activity act = (Activity)context.getContext();

			intent.putExtra("COMMAND", "SCAN");
			intent.putExtra(AppComponents.loginStatusTag, true);
			// CLEAR_TOP reuses an existing instance of the activity and clears the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Log.d(AppComponents.logTag, "Kicking off the voyager enrollment activity");
			act.startActivity(intent);
			return true;
		}
		catch(Exception e){
			// Any failure, including a non-Activity context, surfaces as a Generic
			// ErrorCodeException that wraps the cause.
			throw new ErrorCodeException(e, ErrorCode.Generic);
		}		
	}		


	@Override
	public void display(String id, Activity activity) throws ErrorCodeException {
		try{
			// Started from the caller's activity so the result returns to it with request code
			// AppComponents.firstCode.
			Intent intent = new Intent(context.getContext(), VoyagerEnrollmentActivity.class);   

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
	 * Remove the entry and the stored conduit data when the user wants to delete it
	 */
	@Override
	public boolean handleCommand(DataEntry entry, Activity act) throws ErrorCodeException {

		// Removes every conduit value that isRegistered requires, so afterwards isRegistered
		// returns false; saved responses and the communication key are removed too.
		prefStore.remove("FrpConduit_Section", "FrpConduit_ProductId");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_EpoServer");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_ServerList");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_ADServerId");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_UserUID");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_EpoPubKey");
	
	    prefStore.remove("FrpConduit_Section", "FrpConduit_ConduitTimeout");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_Pirid");

	    prefStore.remove("FrpConduit_Section", "FrpConduit_IsReAuthMode");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_IsEnrolled");

	    prefStore.remove("FrpConduit_Section", "ResponseEnrollmentData");
	    prefStore.remove("FrpConduit_Section", "ResponseSyncData");
	    prefStore.remove("FrpConduit_Section", "ResponseRecoverData");
	    prefStore.remove("FrpConduit_Section", "FrpConduit_CommunicationKey");

	    // The PtStoreKey value lives in the separate "Authentication" section.
	    prefStore.remove("Authentication", "PtStoreKey");
	    
	    // Both alarms are cancelled before the entry is deleted, and the method returns the result
	    // of that deletion.
	    VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
	    VoyagerEventManager.cancelAlarm(this.context.getContext());

		return identStore.removeEntry(entry.getId());
	}

	/**
	 * Runs only from setEnabled on an UN_ENROLLED RECOVER reply. If building the registry fails,
	 * the error is logged and both cleanup passes are skipped, but the alarms are still cancelled.
	 */
	private void clearEnrollmentState() throws ErrorCodeException {
		HandlerRegistry handlerRegistry = null;
	    try {
	      handlerRegistry = new HandlerRegistry(this.context);
	    }catch(ErrorCodeException e) {
	      Log.e(AppComponents.logTag, e.getMessage());
	    }

	    //clear enrollment state
	    if(handlerRegistry != null) {
	      List handlers = handlerRegistry.getDisplayableHandlers();

	      ICommandHandler keyHandler = null;
	      for(Iterator iterator = handlers.iterator(); iterator.hasNext();) 
	      {
	        ICommandHandler candidate = (ICommandHandler)iterator.next();

	        // Picks the first displayable handler that claims FRPKeysHandler.keyDataPrefix.
	        if (candidate.isHandlerForIntent(FRPKeysHandler.keyDataPrefix))
	        {
	          keyHandler = candidate;
	          break;
	        }

	      }

	      if(keyHandler != null) {
	        List keyEntries = keyHandler.listItems();
	        if(keyEntries != null && !keyEntries.isEmpty()) {
	          DataEntry dataEntry;
	          // The update clause runs after the body, so each key entry is read and then removed
	          // from this handler's identStore by its id.
	          for(Iterator iterator = keyEntries.iterator(); iterator.hasNext(); identStore.removeEntry(dataEntry.getId()))
	            dataEntry = (DataEntry)iterator.next();
	        }
	      }
	    }
	    
	    if(handlerRegistry != null) {
	      for(Iterator iterator = handlerRegistry.getDisplayableHandlers().iterator(); iterator.hasNext();) {
	        ICommandHandler handler = (ICommandHandler)iterator.next();
	        // Any displayable handler matching identPrefix, this class included, receives the
	        // enrollment entry with a null activity. For this class, that call removes the conduit
	        // settings and the entry. The loop stops at the first handler that gets an entry.
	        if(handler.isHandlerForIntent(identPrefix)) {
	          // The lookup does not depend on the handler, so a missing entry gives null for every
	          // matching handler and nothing is deleted.
	          DataEntry enrollmentEntry = identStore.getEntry(identPrefix, true);
	          if(enrollmentEntry != null) {
	            handler.handleCommand(enrollmentEntry, null);
	            break;
	          }
	        }
	      }
	    }
	    
	    // Runs whether or not the registry was built.
	    VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
	    VoyagerEventManager.cancelAlarm(this.context.getContext());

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
		// Starts false, so any exception while reading the store leaves the answer false.
		boolean isRegistered = false;
		try{

			String productId = prefStore.getString("FrpConduit_Section", "FrpConduit_ProductId");
			String epoServer = prefStore.getString("FrpConduit_Section", "FrpConduit_EpoServer");
			byte[] serverList = prefStore.getBytes("FrpConduit_Section", "FrpConduit_ServerList");
			Integer adserverId = prefStore.getInteger("FrpConduit_Section", "FrpConduit_ADServerId");
			String userUid = prefStore.getString("FrpConduit_Section", "FrpConduit_UserUID");
			byte[] epoPublicKey = prefStore.getBytes("FrpConduit_Section", "FrpConduit_EpoPubKey");
			Integer isEnrolled = prefStore.getInteger("FrpConduit_Section", "FrpConduit_IsEnrolled");

			// Registered only when all seven values are present and IsEnrolled equals
			// ENROLL_REQUEST_CODE.
			if (!NullChecks.anyNull(productId, epoServer, serverList, adserverId, userUid, epoPublicKey, isEnrolled) &&
					isEnrolled == VoyagerEnrollmentActivity.ENROLL_REQUEST_CODE){

				isRegistered = true;
			}
		}
		catch(Exception e){
			Log.e(AppComponents.logTag, "Error checking MEA is Conduit aware",e);
		}

		return isRegistered;
	}

	@Override
	public void clearState() {
		// Does nothing when the device is not registered.
		if (isRegistered()) {
			try{
				// Marks recover mode before the launch; setEnabled's finally block removes this
				// flag.
				prefStore.putNumber("FrpConduit_Section", "FrpConduit_IsRecoverMode", 1);
				Intent intent = new Intent(context.getContext(), VoyagerEnrollmentActivity.class);  
				intent.putExtra("COMMAND", "Recover");
				intent.putExtra(AppComponents.loginStatusTag, true);
				// CLEAR_TASK with NEW_TASK makes the activity the root of a fresh task, and
				// NEW_TASK also lets a non-Activity context start it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.getContext().startActivity(intent);

				// An Activity context is finished so it does not stay behind the recovery screen.
				if(context.getContext() instanceof Activity){
					((Activity) context.getContext()).finish();
				}

				Log.d(AppComponents.logTag, "Kicking off the voyager enrollment activity in recovery mode");

			}catch(Exception ex){
				Log.e(AppComponents.logTag, "Error launching activity in recovery mode", ex);
			}
		}

	}

	@Override
	public boolean isActive(){
		return true;
	}

	@Override
	public void notifyLogActivityStartup(Context context, Messenger messenger) {

	}

	@Override
	public void selfDestruct() {
		// The alarms are cancelled before the try, so a failed store read below does not skip
		// them.
		VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
		VoyagerEventManager.cancelAlarm(this.context.getContext());
		try{
			Integer isEnrolled = prefStore.getInteger("FrpConduit_Section", "FrpConduit_IsEnrolled");
			// The enrollment entry is removed only when IsEnrolled is missing or differs from
			// ENROLL_REQUEST_CODE; an enrolled device keeps it.
			if (! (NullChecks.isNotNull(isEnrolled) && isEnrolled == VoyagerEnrollmentActivity.ENROLL_REQUEST_CODE)){
				identStore.removeEntry(identPrefix);
			}
		}catch(Exception ex){
			Log.e(AppComponents.logTag, "Error cleaning up objects in self destruct mode", ex);
		}
		// Both file-enrollment keys are removed even after a logged failure above.
		prefStore.remove("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_KEY);
		prefStore.remove("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_BYTES_KEY);

	}

	@Override
	public void setFlag(int flags, boolean value) {
	
		// A false value does nothing, and the flags argument is never read.
		if(value){
			Integer fileUriMessage = prefStore.getInteger("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_KEY);
			boolean hasFileUriEnrollment =  (fileUriMessage != null &&  fileUriMessage.intValue() == FileBasedVoyagerInitEnrollmentActivity.ENROLLMENT_FLAG_VALUE);
			String fileUriBytes = prefStore.getString("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_BYTES_KEY);
			Integer forceChangePwd = prefStore.getInteger("Authentication", "ForceChangePassword");
			// Returns unless the file flag equals ENROLLMENT_FLAG_VALUE, the bytes are non-blank,
			// and ForceChangePassword is not Authenticator.DEFAULT_VALUE. For example, if
			// ForceChangePassword equals DEFAULT_VALUE, it returns and the keys remain for a later
			// call.
			if(!hasFileUriEnrollment || CodecUtils.isBlank(fileUriBytes) || (forceChangePwd != null && forceChangePwd.equals(Authenticator.DEFAULT_VALUE))){
				return;
			}
			Intent intent = new Intent(context.getContext(), VoyagerEnrollmentActivity.class);   
			// The saved string is passed as MESSAGE unchanged, whereas handle Base64-encodes raw
			// bytes itself.
			intent.putExtra("MESSAGE", fileUriBytes);
			intent.putExtra("COMMAND", "SCAN");
			intent.putExtra(AppComponents.loginStatusTag, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.getContext().startActivity(intent);

			if(context.getContext() instanceof Activity){
				((Activity) context.getContext()).finish();
			}
			// The keys are removed only after the launch, so each pending file enrollment is
			// consumed once.
			prefStore.remove("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_KEY);
			prefStore.remove("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_BYTES_KEY);
			
		}
	}
	
	@Override
	public void setEnabled(Context appContext, boolean value) {

		try {
			if (value) {
				ActivityLauncher.registerExemptActivities();
			}

			// The reply is stored Base64-encoded. The finally block removes it and the
			// recover-mode flag whatever happens, so each reply is processed at most once.
			String sourceResult = prefStore.getString("FrpConduit_Section",
					"ResponseRecoverData");

			if (!CodecUtils.isBlank(sourceResult)) {
				ConduitResponse conduitResponse = ConduitResponse.parseFrom(CodecUtils
						.decodeBase64(sourceResult));

				// Only a version 1 RECOVER reply with result RECOVERED refreshes the stored entry.
				if (conduitResponse.getVersion() == 1
						&& conduitResponse.getMessageType().equals("RECOVER")
						&& conduitResponse.getResultCode() == ResultCode.RECOVERED) {

					byte[] commKey = prefStore.getBytes("FrpConduit_Section",
							"FrpConduit_CommunicationKey");

					// The key leaves the secure store before the entry is rewritten, so a later
					// failure leaves it stored nowhere.
					prefStore.remove("FrpConduit_Section",
							"FrpConduit_CommunicationKey");

					DataEntry identEntry = identStore.getEntry(identPrefix, true);
					EnrollmentData storedData = EnrollmentData.parseFrom(identEntry
							.getEncryptedBlob());

					EnrollmentDataBuilder builder = EnrollmentData
							.newBuilder();
					// The rebuilt data keeps the client details and enrollment token, replaces the
					// communication key, and stamps the current time.
					builder.setClientDetails(storedData.getClientDetails());
					builder.setCommunicationKey(com.google.a.g.a(commKey));
					builder.setTimestamp(System.currentTimeMillis());
					builder.setEnrollmentToken(storedData.getEnrollmentToken());

					EnrollmentData enrollmentData = builder.build();

					// The entry is overwritten only when the built data is initialized.
					if (enrollmentData != null
							&& enrollmentData.isInitialized()) {
						identEntry.setEncryptedBlob(enrollmentData
								.toByteArray());
						identStore.saveEntry(identEntry);
					}
				} 
				else {
					// A version 1 RECOVER reply marked UN_ENROLLED clears enrollment; any other
					// reply is ignored but still deleted in finally.
					if (conduitResponse.getResultCode() == ResultCode.UN_ENROLLED
							&& conduitResponse.getVersion() == 1
							&& conduitResponse.getMessageType().equals("RECOVER")) {

						clearEnrollmentState();
					}
				}

			}

		} catch (Exception ex) {
			// Any failure is only logged, and the finally block still runs.
			Log.e(AppComponents.logTag, "Error processing saved RECOVER data",ex);
		} finally {
			prefStore.remove("FrpConduit_Section",	"ResponseRecoverData");
			prefStore.remove("FrpConduit_Section",	"FrpConduit_IsRecoverMode");
		}

	}
}
