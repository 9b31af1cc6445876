package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.app.IntentService;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.zenrivio.endpointassist.app.util.ConduitResponseCode;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.CodecUtils;

/**
 * Defines the behavior for intent services that receive a response from the conduit server
 *
 */
public abstract class AbstractConduitService extends IntentService {
	
	/**
	 * Constructor
	 * 
	 * @param name that is passed on to parent class
	 */
	public AbstractConduitService(String name) {
		super(name);
	}

	/**
	 * Process response from conduit server
	 * 
	 * @param settings secure store that the server list and the response are written to
	 * @param sectionName name of section to write response to
	 * @param propertyName nam of property to write response to
	 * @param response response received from conduit
	 * @param responseCode code received in response
	 * @param serverList list of servers from response
	 * @param resultReceiver receiver to notify of final result
	 */
	public void processResponse(
			SecureStore settings, 
			String sectionName, 
			String propertyName, 
			String response, 
			int responseCode, 
			String[] serverList, 
			ResultReceiver resultReceiver) {
		
		Log.d(logTag, "*********************************************");
		Log.d(logTag, "Service recd response code: " + responseCode);
    	Log.d(logTag, "*********************************************");

		// Only a success code with a non-null, non-empty server list and a store updates anything.
		// Every other case skips straight to notifying the receiver.
		try {
			if((responseCode == ConduitResponseCode.SECURE_CONNECT_SUCCESS.getCode())	&&
					settings != null        &&
					serverList != null     	&&
					serverList.length != 0) {
				// The first pass counts non-blank entries so the compacted array can be sized
				// exactly. For example, {"a", "", "b"} gives 2.
				int newServerCount = 0;
				for(int index = 0; index < serverList.length; ++index) {
					if(!CodecUtils.isBlank(serverList[index])) newServerCount++;
				}
				
				String[] newServerList = new String[newServerCount];
				for(int index = 0, outIndex = 0; index < serverList.length; ++index) {
					// The bound on outIndex keeps the copy within the array sized by the first
					// pass.
					if(outIndex >= newServerList.length) break;
					if(!CodecUtils.isBlank(serverList[index])) {
						newServerList[outIndex++] = serverList[index];
					}
				}
				// The response is cached only after the server list is stored; if that write
				// fails, the response is not cached either. An all-blank list still writes an
				// empty array.
				if(settings.putBytes("FrpConduit_Section", "FrpConduit_ServerList", CodecUtils.serializeStrings(newServerList))) {
					Log.d(logTag, "Updated active conduit server list with new servers: " + newServerList.length);
					// the list of new servers was successfully updated
					// cache the response for processing
					if(settings.putString(sectionName, propertyName, response)) {
						Log.d(logTag, "Cached enrollment response for processing");
					} else {
						Log.e(logTag, "Failed to cache enrollment response for processing");
					}
				} else {
					Log.e(logTag, "Failed to update active conduit server list");
				}
				
						
				
			}
			// The receiver gets the raw response code whether or not anything was stored, but it
			// is skipped if an exception was thrown above.
			if(resultReceiver != null ) resultReceiver.send(responseCode, Bundle.EMPTY);
		} catch(Exception ex) {
			Log.e(logTag, "Error while processing response to update conduit server list", ex);
		}

	}
	

}
