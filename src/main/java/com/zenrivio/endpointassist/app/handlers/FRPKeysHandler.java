package com.zenrivio.endpointassist.app.handlers;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;

import com.google.a.et;
import com.google.a.g;
import com.zenrivio.conduit.keys.KeyBundle;
import com.zenrivio.conduit.keys.KeyItem;
import com.zenrivio.conduit.keys.KeyMaterial;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.EnrollmentData;
import com.zenrivio.endpointassist.app.auth.EnrollmentDataBuilder;
import com.zenrivio.endpointassist.app.auth.CredentialType;
import com.zenrivio.endpointassist.app.auth.KeyRecord;
import com.zenrivio.endpointassist.app.auth.KeyRecordBuilder;
import com.zenrivio.endpointassist.app.auth.PageBatch;
import com.zenrivio.endpointassist.app.auth.PolicySet;
import com.zenrivio.endpointassist.app.auth.ResultCode;
import com.zenrivio.endpointassist.app.auth.SessionItem;
import com.zenrivio.endpointassist.app.auth.SessionPolicy;
import com.zenrivio.endpointassist.app.util.ActivityLauncher;
import com.zenrivio.endpointassist.app.services.VoyagerEventManager;
import com.zenrivio.endpointassist.app.services.VoyagerSyncManager;
import com.zenrivio.endpointassist.app.ui.FRPKeysActivity;
import com.zenrivio.endpointassist.app.ui.FileBasedVoyagerInitEnrollmentActivity;
import com.zenrivio.endpointassist.app.ui.VoyagerEnrollmentActivity;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.datastore.Credential;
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
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.PinFormat;

import java.util.List;

/**
 * Handles the stored FRP key entries, all identified by keyDataPrefix. setFlag replays conduit
 * responses saved in preferences: enrollment or reauth first, then SYNC, then RECOVER.
 */
public class FRPKeysHandler implements ICommandHandler {
	/**
	 * Default handler information.
	 */
	private static HandlerInfo handlerInfo = null;
	public static final Integer keyDataVersion = 1;
	/**
	 * With keyDataVersion 1 this is "FRPEncryptionKeyData.1.0#1#". Key entries are stored as this
	 * prefix plus the key id. listItems, removeStoredEntries and isHandlerForIntent all match on
	 * it, so changing it leaves existing entries unreachable.
	 */
	public static final String keyDataPrefix = "FRPEncryptionKeyData.1.0#" + keyDataVersion + "#";

	/**
	 * The security context for this handler.
	 */
	private SecurityContextApi context = null;

	/**
	 * Preference service to fetch/store things to.
	 */
	private SecureStore preferences = null;

	/**
	 * Crypto service for use in the various handlers.
	 */
	private CryptoService cipher = null;

	private DataStore enrollmentStore = null;

	public FRPKeysHandler(final SecurityContextApi context, final SecureStore preferences,
			final DataStore store, final CryptoService cipher) throws ErrorCodeException {
		if (NullChecks.anyNull(context, preferences, store, cipher)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		
		// A context that reports Running but fails isValidState(Running) is rejected before any
		// field is set.
		if (context.getState().equals(RunState.Running) && !context.isValidState(RunState.Running)) {
			throw new ErrorCodeException("This class cannot work with a mock context.", ErrorCode.InvalidParameter);
		}

		this.context = context;
		this.preferences = preferences;
		this.enrollmentStore = store;
		this.cipher = cipher;
		
		// handlerInfo is static and shared by every instance. The null check runs under the lock
		// so concurrent constructors create it only once.
		synchronized (RegistrationHandler.class) {
			if (handlerInfo == null) {
				// Setup the handler info instance.
				handlerInfo = new HandlerInfo(R.string.list_title_frp_display, R.string.list_desc_frp_display, R.string.warn_delete_entry_frp);
			}
		}
	}
	
	/**
	 * Decrypts the key secret with AES using cipherKey and cipherIv, then parses it as
	 * KeyMaterial. Optional fields are copied only when present. Returns null when the built
	 * record is not valid, and the caller skips such keys.
	 */
	private KeyRecord buildFrpKey(final byte[] cipherKey, final byte[] cipherIv, final KeyItem ekey, final long timestamp) throws et, ErrorCodeException {
		final byte[] secret = ekey.getKeyInfo().getSecret().d();
		final byte[] plaintext = cipher.decryptAes(cipherKey, cipherIv, secret);

		KeyRecord key = null;
		KeyRecordBuilder builder = KeyRecord.newBuilder();

		final KeyMaterial material = KeyMaterial.parseFrom(plaintext);

		if (material.hasAlgorithm()) {
			builder.setAlgorithm(material.getAlgorithm());
		}

		if (material.hasStatus()) {
			builder.setStatus(material.getStatus());
		}

		if (material.hasKeyId()) {
			builder.setKeyGuid(material.getKeyId());
		}

		if (material.hasEncryptedKey()) {
			builder.setEncryptedKey(material.getEncryptedKey());
		}

		if (material.hasIv()) {
			builder.setIv(material.getIv());
		}

		if (material.hasTag()) {
			builder.setTag(material.getTag());
		}

		builder.setKeyIv(ekey.getIv());
		builder.setNonce(ekey.getNonce());
		builder.setSalt(ekey.getSalt());
		builder.setDigest(ekey.getDigest());

		if (ekey.hasEpochKeyId()) {
			builder.setEpochKeyId(ekey.getEpochKeyId());
		}

		// An expiry that is absent or 0 means the key never expires, and no timestamp is set.
		// Otherwise the key is expired once timestamp reaches the expiry. For example, expiry 1000
		// and timestamp 1000 gives expired.
		if (ekey.hasExpiry() && ekey.getExpiry() != 0) {
			builder.setTimestamp(ekey.getExpiry());

			if (timestamp >= ekey.getExpiry()) {
				builder.setExpired(true);
			} else {
				builder.setExpired(false);
			}
		} else {
			builder.setExpired(false);
		}

		if (ekey.hasKeyName()) {
			builder.setKeyName(ekey.getKeyName());
		}

		if (ekey.hasExtra()) {
			builder.setExtra(ekey.getExtra());
		}

		key = builder.build();

		if (key == null || !key.isValid()) {
			key = null;
			Log.e(AppComponents.logTag, "Unable to create FrpKey from ePO-conduit key");
		}

		return key;
	}

	/**
	 * The conduit timeout is always stored. The policy is raised only when none is stored or the
	 * stored one is lower, and only if the current strength is also below the pushed policy.
	 */
	private void applyPasswordPolicy(final PolicySet policyInfo, final boolean scanFilesystem) {
		// Read the current password policy and strength.
		final Integer pwdPolicy = preferences.getInteger("Authentication", "PasswordPolicy");
		final Integer pwdStrength = preferences.getInteger("Authentication", "CurrentPasswordStrength");
		
		// Set the EPO specified update interval
		preferences.putNumber("FrpConduit_Section", "FrpConduit_ConduitTimeout", policyInfo.getConduitTimeout());
		
		if (pwdPolicy == null || pwdPolicy < policyInfo.getPasswordPolicy()) {
			// CurrentPasswordStrength must be present here. A null Integer throws
			// NullPointerException when unboxed, and setFlag's catch absorbs it.
			if (pwdStrength < policyInfo.getPasswordPolicy()) { // Check to see if the current enrolled user satisfies the policy
				// Now activate the policy pushed by ePO and prompt the user to change their credentials.
				preferences.putNumber("Authentication", "PasswordPolicy", policyInfo.getPasswordPolicy());
				// With no earlier policy the old one is the weakest, as the login screen assumes.
				preferences.putNumber("Authentication", "OldPasswordPolicy", pwdPolicy == null ? PinFormat.FOUR_DIGIT.getValue() : pwdPolicy);
		
				// Force a password change.
				preferences.putNumber("Authentication", "ForceChangePassword", Authenticator.DEFAULT_VALUE);
				
				// Mark that a rescan is not required.
				preferences.putNumber("Authentication", "RescanNotRequired", Authenticator.DEFAULT_VALUE);
				
				// Only prompt when the store is unlocked and the handler is active.
				if (enrollmentStore != null && enrollmentStore.isUnlocked() && scanFilesystem) {
					// The login prompt is shown only while the store is unlocked and the caller is
					// active. Unlike the other launches, loginStatusTag is set to false here.
					Intent intent = new Intent(context.getContext(), LoginActivity.class);
	    			
	    			// Only launch from an activity or service context.
					if (context.getContext() instanceof Activity || context.getContext() instanceof Service) {
						intent.putExtra(AppComponents.loginStatusTag, false);
		    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			
				 	    Log.d(AppComponents.logTag, "Kicking off the voyager enrollment activity in reauth mode");
				 	   
				 	    // Clears the existing task so that the user cannot go back.
				 	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		         		
		         		// Removes any other activities running.
		         		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		         		
		         		// Start the activity in a new task.
		         		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	    	// NEW_TASK is required when starting an activity from a Service context,
	        	    	// and CLEAR_TASK takes effect only together with it.
	        	    	context.getContext().startActivity(intent);
	        	    	
	        	    	// Finish the calling activity.
	        	    	if (context.getContext() instanceof Activity) {
	        	    		((Activity) context.getContext()).finish();
	        	    	}
					}
				}
			}
		}
	}
	
	/**
	 * Removes every stored key entry and lets the first displayable handler owning an enrollment
	 * entry process it. It then cancels the SYNC and event alarms. The enrollment screen is
	 * launched only when isRegistered is true.
	 */
	private void handleUnenrolled(final boolean isRegistered) throws ErrorCodeException {
		// Remove all key data.
		removeStoredEntries();
		
		HandlerRegistry registry = null;

		try {
			registry = new HandlerRegistry(context);
		} catch (ErrorCodeException e) {
			// If the registry cannot be built, the enrollment entry is left alone and the alarms
			// are still cancelled.
			Log.e(AppComponents.logTag, e.getMessage());
		}

		if (registry != null) {
			List<ICommandHandler> handlers = registry.getDisplayableHandlers();

			for(ICommandHandler handler : handlers) {
				if (handler.isHandlerForIntent(VoyagerEnrollmentHandler.identPrefix)) {
					DataEntry entry = enrollmentStore.getEntry(VoyagerEnrollmentHandler.identPrefix, true);

					if (entry != null) {
						handler.handleCommand(entry, null);
						break;
					}
				}
			}
		}
		
		VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
		VoyagerEventManager.cancelAlarm(this.context.getContext());
		
		if (isRegistered) {
			try {
				Intent intent = new Intent(context.getContext(), VoyagerEnrollmentActivity.class);
				intent.putExtra("COMMAND", "UnEnrolled");
				
				// Only launch from an activity or service context.
				if (context.getContext() instanceof Activity || context.getContext() instanceof Service) {
					intent.putExtra(AppComponents.loginStatusTag, true);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			
			 	    Log.d(AppComponents.logTag, "Kicking off the voyager enrollment activity in reauth mode");
			 	   
			 	    // Clears the existing task so that the user cannot go back.
			 	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	         		
	         		// Removes any other activities running.
	         		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         		
	         		// Send the unenrolled intent down the pipeline.
	         		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	    	context.getContext().startActivity(intent);
        	    	
        	    	// Finish the calling activity.
        	    	if (context.getContext() instanceof Activity) {
        	    		((Activity) context.getContext()).finish();
        	    	}
				} else {
					// This is caught by the catch below and rewrapped, so callers always receive
					// ErrorCode.Generic.
					throw new ErrorCodeException(ErrorCode.Generic);
				}
			} catch (Exception e) {
				throw new ErrorCodeException(e, ErrorCode.Generic);
			}
		}
	}
	
	/**
	 * Imports the keys from the SessionItem data into the data store.
	 * @param item - The SessionItem data containing the key data.
	 * @param key - The key that was used to encrypt OS key data inside the SessionItem.
	 * @param timestamp - The current timestamp of the session data.
	 * @throws et
	 * @throws ErrorCodeException
	 */
	private void importKeys(final SessionItem item, final byte[] key, final long timestamp) throws et, ErrorCodeException {
		// Retrieve the payload that contains the keys.
		final KeyBundle payload = KeyBundle.parseFrom(item.getPayload());
		
		// Read the key salt required to decrypt each key.
		final byte[] salt = payload.getSalt().d();
		
		// Process keys one at a time.
		for (KeyItem fetchedKey : payload.getKeys()) {
			boolean keySaved = false;
			Log.d(AppComponents.logTag, "Found key: " + fetchedKey.getKeyName());
			// The bundle salt serves as the AES IV for every key in the bundle.
			final KeyRecord entry = buildFrpKey(key, salt, fetchedKey, timestamp);
			
			// Only keys that decrypt to a valid record, are not deleted and report status
			// "SUCCESS" (any case) are persisted.
			if (entry != null && !entry.isDeleted() && entry.getStatus().equalsIgnoreCase("SUCCESS")) {
				final String itemId = keyDataPrefix + entry.getKeyGuid();
				Credential cred = new Credential(this.enrollmentStore, itemId, entry.toByteArray(), entry.getTimestamp()); 
				keySaved = cred.save();
			}
			
			// If the key was not saved, log it.
			if (!keySaved) {
				Log.d(AppComponents.logTag, "Unable to process and/or persist key : " + fetchedKey.getKeyName());
			}
		}
	}

	/**
	 * Rewrites the enrollment entry, keeping its identity and secret key and stamping the current
	 * time. The token becomes the enrollment token, and a null token stores g.a instead. Returns false
	 * without saving when the built data is invalid.
	 */
	private boolean persistEnrollment(final DataEntry entry, final EnrollmentData enrollmentData, final byte[] token) throws ErrorCodeException {
		final EnrollmentDataBuilder builder = EnrollmentData.newBuilder();
		boolean entrySaved = false;
		
		builder.setClientDetails(enrollmentData.getClientDetails());
		builder.setCommunicationKey(enrollmentData.getCommunicationKey());
		builder.setTimestamp(System.currentTimeMillis());
		
		if (token != null) {
			builder.setEnrollmentToken(g.a(token));
		} else {
			builder.setEnrollmentToken(g.a);
		}
		
		// Save the enrollment entry at this time.
		final EnrollmentData entryData = builder.build();
		
		if (entryData != null && entryData.isInitialized()) {
			entry.setEncryptedBlob(entryData.toByteArray());

			// Save the entry within the enrollment store.
			entrySaved = this.enrollmentStore.saveEntry(entry);
			
			// Determine if the device is enrolled.
			if (entryData.hasEnrollmentToken() && !entryData.getEnrollmentToken().equals(g.a)) {
				// IsEnrolled is written only for an enrolled entry whose token differs from g.a.
				// It is never cleared here.
				preferences.putNumber("FrpConduit_Section", "FrpConduit_IsEnrolled", VoyagerEnrollmentActivity.ENROLL_REQUEST_CODE);
			}
		}
		
		return entrySaved;
	}

	/**
	 * Removes only the entries under keyDataPrefix. A null list is a no-op.
	 */
	private void removeStoredEntries() throws ErrorCodeException {
		List<DataEntry> entries = listItems();

		if (entries != null) {
			for (DataEntry fetchedEntry : entries) {
				enrollmentStore.removeEntry(fetchedEntry.getId());
			}
		}
	}

	/**
	 * flags is unused. When active is false no activity is launched and the saved responses are
	 * kept for a later call. Any exception is logged and swallowed, and it skips all later stages
	 * in this call.
	 */
	@Override
	public void setFlag(final int flags, final boolean active) {
		try {
			// Handle enrollment/reauth here.
			String dataResult;
			
			// Saved enrollment data takes precedence, and reauth data is read only when it is
			// blank.
			dataResult = preferences.getString("FrpConduit_Section", "ResponseEnrollmentData");
			if (CodecUtils.isBlank(dataResult)) {
				dataResult = preferences.getString("FrpConduit_Section", "ResponseReAuthData");
			}
			
			if (!CodecUtils.isBlank(dataResult)) {
				// Decode the data.
				final byte[] data = CodecUtils.decodeBase64(dataResult);
				ConduitResponse response = ConduitResponse.parseFrom(data);
	
				// Assess if the user is unenrolled, if so, kick them to re-enroll the application.
				if (response.getResultCode() == ResultCode.UN_ENROLLED) {
					// A REAUTH response does not launch the unenrolled screen.
					handleUnenrolled(!(response.getVersion() == 1 && response.getMessageType().equals("REAUTH")) && active);
					
					// Cancel the SYNC and Events alarm since this device is UnEnrolled
					VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
					VoyagerEventManager.cancelAlarm(this.context.getContext());
				} else if((response.getResultCode() == ResultCode.ENROLLED && response.getVersion() == 1 && response.getMessageType().equals("ENROLL")) ||
						(response.getResultCode() == ResultCode.RE_AUTHENTICATED && response.getVersion() == 1 && response.getMessageType().equals("REAUTH"))) {
					// Import keys to a secure store from the saved enrollment or reauth page data.
					final byte[] pageData = response.getPayload().d();

					// An empty payload leaves the existing keys in place and schedules no sync
					// alarm.
					if (pageData != null && pageData.length != 0) {
						final PageBatch payload = PageBatch.parseFrom(pageData);
						final long pirid = payload.getPirid();
						
						preferences.putLong("FrpConduit_Section", "FrpConduit_Pirid", pirid);

						final List<SessionItem> items = payload.getPagesList();
						// Old keys are removed only when new pages arrive, so an empty page list
						// keeps the previous keys.
						if (items != null && items.size() > 0) {
							// Throw out any previously fetched keys.
							removeStoredEntries();

							// Collect enrollment entry and encryption value for all items being imported.
							DataEntry entry = this.enrollmentStore.getEntry(VoyagerEnrollmentHandler.identPrefix, true);
							// The enrollment entry must exist. A null entry throws here, and the
							// outer catch ends processing.
							EnrollmentData enrollmentData = EnrollmentData.parseFrom(entry.getEncryptedBlob());
							byte[] communicationKey = enrollmentData.getCommunicationKey().d();

							// Process keys one at a time.
							for (SessionItem item : items) {
								// The OS key is decrypted with the enrollment secret key using
								// AES/CFB/NoPadding and the item IV. Its keys are imported only
								// after the entry is saved with that OS key as its token.
								if (item.getType() == CredentialType.OS) {
									// Determine the OS key that comes from EPO.
									final byte[] osKey = cipher.decrypt(communicationKey, item.getCipherKey().d(),
											"AES/CFB/NoPadding", item.getIv().d());

									// Save the entry within the enrollment store.
									boolean entrySaved = persistEnrollment(entry, enrollmentData, osKey);

									if (entrySaved) {
										// The batch end time acts as the current time for the
										// expiry checks.
										importKeys(item, osKey, payload.getTimestamp());
									}
								}
							}
						}
						
						VoyagerSyncManager.scheduleSyncAlarm(this.context.getContext(), preferences);
					}
				}
				
				// Indicate that we have processed this message response.
				if (active) {
					// Saved responses are cleared only when active, so an inactive call leaves
					// them to be processed again.
					preferences.remove("FrpConduit_Section", "ResponseEnrollmentData");
					preferences.remove("FrpConduit_Section", "ResponseReAuthData");
					
					// Remove the file enrollment values.
					if (response.getResultCode() == ResultCode.ENROLLED && response.getVersion() == 1) {
						preferences.remove("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_KEY);
						preferences.remove("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_BYTES_KEY);
					}
				}
			}
			
			// Handle the sync commands here.
			dataResult = preferences.getString("FrpConduit_Section", "ResponseSyncData");
			if (!CodecUtils.isBlank(dataResult)) {
				// Decode the data.
				final byte[] data = CodecUtils.decodeBase64(dataResult);
				ConduitResponse response = ConduitResponse.parseFrom(data);
				
				if (response.getResultCode() == ResultCode.SUCCESS && response.getVersion() == 1 &&
						response.getMessageType().equals("SYNC")) {
					final byte[] sessionData = response.getPayload().d();
					
					if (sessionData != null && sessionData.length != 0) {
						final SessionPolicy payload = SessionPolicy.parseFrom(sessionData);
						final List<SessionItem> items = payload.getItemsList();
						
						// Collect enrollment entry and encryption value for all items being imported.
						DataEntry entry = this.enrollmentStore.getEntry(VoyagerEnrollmentHandler.identPrefix, true);
						EnrollmentData enrollmentData = EnrollmentData.parseFrom(entry.getEncryptedBlob());
						// The stored enrollment token is the key used to decrypt the SYNC key
						// bundles.
						byte[] token = enrollmentData.getEnrollmentToken().d();
						
						// Save the enrollment entry at this time.
						persistEnrollment(entry, enrollmentData, token);

						if (items != null && items.size() > 0) {
							// Throw out any previously fetched keys.
							removeStoredEntries();

							// Process keys one at a time.
							for (SessionItem item : items) {
								if (item.getType() == CredentialType.OS) {
									// The policy timeout is passed as the timestamp for the expiry
									// checks.
									importKeys(item, token, payload.getTimeout());
								}
							}
						}
						
						// Store and apply the password policy that was set from ePO.
						if (payload.hasInfo()) {
							// The raw policies are stored before they are applied, so they persist
							// even if applying fails.
							preferences.putBytes("FrpConduit_Section", "FrpConduit_EpoPolicies", payload.getInfo().toByteArray());
							
							applyPasswordPolicy(payload.getInfo(), active);
						}
						
						// Reschedule the next SYNC request time.
						VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
						VoyagerSyncManager.scheduleSyncAlarm(this.context.getContext(), preferences);
					}
				} else if (response.getResultCode() == ResultCode.RE_AUTH_REQUIRED && response.getVersion() == 1 &&
						response.getMessageType().equals("SYNC")){
					// Throw out any previously fetched keys.
					removeStoredEntries();

					// Collect enrollment entry and encryption value for all items being imported.
					DataEntry entry = this.enrollmentStore.getEntry(VoyagerEnrollmentHandler.identPrefix, true);
					// Keys are removed first, then the entry is saved with a null token, which
					// clears the stored token.
					EnrollmentData enrollmentData = EnrollmentData.parseFrom(entry.getEncryptedBlob());

					// Save the entry within the enrollment store.
					boolean entrySaved = persistEnrollment(entry, enrollmentData, null);
					
					// Setup the data flags to indicate that SYNC requires ReAuth mode.
					preferences.putNumber("FrpConduit_Section", "FrpConduit_IsReAuthMode", 1);
					
					// Cancel the SYNC alarm
					VoyagerSyncManager.cancelSyncAlarm(this.context.getContext());
					
					// The reauth screen is launched only after the cleared entry is saved and only
					// when active.
					if (entrySaved && active) {
						try {
							Intent intent = new Intent(context.getContext(), VoyagerEnrollmentActivity.class);
							intent.putExtra("COMMAND", "ReAuthenticate");
							
							// Only launch from an activity or service context.
							if (context.getContext() instanceof Activity || context.getContext() instanceof Service) {
								intent.putExtra(AppComponents.loginStatusTag, true);
				    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    			
						 	    Log.d(AppComponents.logTag, "Kicking off the voyager enrollment activity in reauth mode");
						 	   
						 	    // Clears the existing task so that the user cannot go back.
						 	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				         		
				         		// Removes any other activities running.
				         		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				         		
				         		// Send the reauthenticate intent down the pipeline.
				         		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        	    	context.getContext().startActivity(intent);
			        	    	
			        	    	// Finish the calling activity.
			        	    	if (context.getContext() instanceof Activity) {
			        	    		((Activity) context.getContext()).finish();
			        	    	}
							} else {
								throw new ErrorCodeException(ErrorCode.Generic);
							}
						} catch (Exception e) {
							throw new ErrorCodeException(e, ErrorCode.Generic);
						}
					}
				} else if (response.getResultCode() == ResultCode.UN_ENROLLED && response.getVersion() == 1 &&
						response.getMessageType().equals("SYNC")) {
					handleUnenrolled(active);
				}
				
				// Indicate that we have processed this message response.
				if (active) {
					// An inactive call writes the same SYNC response back, so it is processed
					// again on the next call.
					preferences.remove("FrpConduit_Section", "ResponseSyncData");
				} else {
					// Keep the SYNC response for later processing.
					preferences.putString("FrpConduit_Section", "ResponseSyncData", dataResult);
				}
			}
			
			// Handle the recover command here.
			dataResult = preferences.getString("FrpConduit_Section", "ResponseRecoverData");
			if (!CodecUtils.isBlank(dataResult)) {
				// Decode the data.
				final byte[] data = CodecUtils.decodeBase64(dataResult);
				ConduitResponse response = ConduitResponse.parseFrom(data);
				
				// Only a version 1 UN_ENROLLED RECOVER response is consumed. Any other recover
				// response stays stored and is read again on every call.
				if (response.getResultCode() == ResultCode.UN_ENROLLED && response.getVersion() == 1
						&& response.getMessageType().equals("RECOVER")) {
					// Handle the unenrolled device.
					handleUnenrolled(active);
					
					// Indicate that we have processed this message response.
					preferences.remove("FrpConduit_Section", "ResponseRecoverData");
					preferences.remove("FrpConduit_Section", "FrpConduit_IsRecoverMode");
				}
			}
		} catch (Exception e) {
			Log.e(AppComponents.logTag, "Error processing saved SYNC data", e);
		}
	}

	@Override
	public void setEnabled(final Context context, final boolean enabled) {
		// When disabled, the saved responses are processed without any UI before the alarms are
		// checked.
		try {
			if(enabled) {
				ActivityLauncher.registerExemptActivities();
			} else {
				// Process the saved responses without launching any activity.
				setFlag(0, false);
			}
			
			DataEntry entry = this.enrollmentStore.getEntry(VoyagerEnrollmentHandler.identPrefix, true);
			EnrollmentData enrollmentData = EnrollmentData.parseFrom(entry.getEncryptedBlob());
			
			// Alarms are scheduled only for an enrolled entry. A missing entry throws and is only
			// logged.
			if (enrollmentData != null && enrollmentData.hasEnrollmentToken() && !enrollmentData.getEnrollmentToken().equals(g.a)){
				// Schedule the next SYNC and event calls.
				VoyagerSyncManager.scheduleSyncAlarm(this.context.getContext(), preferences);
				VoyagerEventManager.scheduleAlarm(this.context.getContext(), preferences);
			}
		} catch (Exception e) {
			Log.e(AppComponents.logTag, "Error trying to setup SYNC service");
		}
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void selfDestruct() {
		// No cleanup necessary.
	}
	
	@Override
	public boolean handleCommand(final DataEntry entry, final Activity activity) throws ErrorCodeException {
		// Removes the single entry by id, and the activity is not used.
		return this.enrollmentStore.removeEntry(entry.getId());
	}

	@Override
	public List listItems() throws ErrorCodeException {
		return this.enrollmentStore.findEntries(keyDataPrefix);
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
		// identName must not be null.
		return identName.startsWith(keyDataPrefix);
	}

	@Override
	public boolean handle(byte[] payload) {
		return false;
	}
	
	@Override
	public void display(String name, Activity context) throws ErrorCodeException {
		try {
			// Create a new intent for displaying the key.
			Intent intent = new Intent(this.context.getContext(), FRPKeysActivity.class);
			intent.putExtra("IDENT", name);
			intent.putExtra("COMMAND", "DISPLAY");
			intent.putExtra(AppComponents.loginStatusTag, true);
			
			// This uses the passed Activity, which shadows the context field, and request code
			// 100.
			context.startActivityForResult(intent, AppComponents.firstCode);
		} catch (Exception e) {
			throw new ErrorCodeException(e, ErrorCode.Generic);
		}
	}
	
	@Override
	public boolean isDisplayable() {
		return true;
	}
	
	@Override
	public void notifyLogActivityStartup(Context context, Messenger messenger) {
		// Nothing to do here.
	}

	@Override
	public HandlerInfo getHandlerInfo() {
		return handlerInfo;
	}
}
