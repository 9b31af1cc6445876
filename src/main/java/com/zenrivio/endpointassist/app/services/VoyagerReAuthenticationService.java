package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.a.g;
import com.zenrivio.endpointassist.app.auth.ConduitPacket;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactoryBuilder;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactory;
import com.zenrivio.endpointassist.app.auth.ReAuthRequest;
import com.zenrivio.endpointassist.app.auth.ReAuthRequestBuilder;
import com.zenrivio.endpointassist.app.util.CredentialEncoder;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.mcc.client.api.ClientApiImpl;
import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;

/**
 * Defines a service that starts re-authentication with the conduit server.
 *  
 *
 */
public class VoyagerReAuthenticationService extends AbstractConduitService implements ResponseCallback {
	
	/**
	 * These fields are set in onHandleIntent and read later by onResponse, so the callback relies
	 * on the request having been started here.
	 */
	private SecureStore settings;
	private ResultReceiver resultReceiver;

	/**
	 * Constructor
	 */
	public VoyagerReAuthenticationService() {
		super(VoyagerReAuthenticationService.class.getName());
	}

	static final Object lock = new Object();
	/**
	 * Implementation of callback interface for async response from mccnotification service
	 */
	@Override
	public void onResponse(String response, int responseCode, String[] serverList) {		
		// The notifier is started in finally so it runs even when processing the response throws.
		try {
			// Process the response
			super.processResponse(
						this.settings, 
						"FrpConduit_Section", 
						"ResponseReAuthData", 
						response, 
						responseCode, 
						serverList, 
						this.resultReceiver);
		} finally {
			// Now that work is complete, notify the re-authentication service so it can evaluate the status and act on it accordingly
			new ReAuthenticationNotifier(this).start();
		}
			
	}
	
	/**
	 * Start the re-authentication process.
	 * 
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			AppComponents components = AppComponents.getInstance(this);
			this.settings = components.getSecureStore();
			CryptoService cryptoService = components.getCryptoService();
	        
			// Extract credentials required for reauthentication from the input
			Bundle bundle = intent != null ? intent.getExtras() : null;
			String netbiosServer = null;
			String samAccountName = null;
			String adPassword = null;
			byte[] communicationKey = null;
			if(bundle != null) {
				netbiosServer = bundle.getString("NetBiosServer");
				samAccountName = bundle.getString("SamAccountName");
				adPassword =  bundle.getString("AdPassword");
				communicationKey = bundle.getByteArray("CommunicationKey");
				// The result receiver is taken only when extras are present; otherwise it stays as
				// it was and no result is sent.
				this.resultReceiver = intent.getParcelableExtra("UIResultReceiver");
			}
			// Some parameter is missing which is required to perform the reauthentication? This is not a good thing.
			if(CodecUtils.isBlank(netbiosServer)             ||
					CodecUtils.isBlank(samAccountName)       ||
					CodecUtils.isBlank(adPassword)           ||
					communicationKey == null                 ||
					communicationKey.length < CryptoService.KEY_LENGTH) {
				// All three credential strings must be non-blank and the communication key at
				// least KEY_LENGTH bytes. No database key is needed here, unlike enrollment.
				throw new ErrorCodeException(ErrorCode.InvalidParameter);
			}
			
			// Retrieve list of servers to use from the secure store
			byte[] rawBytes = this.settings.getBytes("FrpConduit_Section", "FrpConduit_ServerList");
			String[] serverList = null;
			if(rawBytes != null && rawBytes.length > 0) {
				// An absent or empty stored list leaves serverList null when it is passed to
				// ClientConfig.
				serverList = CodecUtils.deserializeStrings(rawBytes);
			}
						
			// Obtain additional parameters required for constructing the continer packet
			Integer adServerId = this.settings.getInteger("FrpConduit_Section", "FrpConduit_ADServerId");
			String productId = this.settings.getString("FrpConduit_Section", "FrpConduit_ProductId");
			String epoServer = this.settings.getString("FrpConduit_Section", "FrpConduit_EpoServer");
			// The stored value is unboxed into a primitive long, so a missing pirid throws
			// NullPointerException. The catch below handles it and no request is sent.
			long pirid = this.settings.getLong("FrpConduit_Section", "FrpConduit_Pirid");

			// Construct the inner reauthentication container
			ReAuthRequestBuilder reAuthRequestBuilder = ReAuthRequest.newBuilder();
			reAuthRequestBuilder.setPirid(pirid);
			reAuthRequestBuilder.setNetbiosServer(netbiosServer);
			reAuthRequestBuilder.setSamAccountName(samAccountName);
			reAuthRequestBuilder.setAdServerId(adServerId);
			CryptoBlockFactoryBuilder cryptoBlockBuilder;
			// A fresh random IV is drawn for every request, and the password is encrypted under
			// the communication key. The key itself is not included in this request.
			byte[] iv = cryptoService.generateRandomBytes(CryptoService.IV_LENGTH);
			byte[] encodedCred = CredentialEncoder.encodeCredential(adPassword, cryptoService);
			byte[] encryptedCred = cryptoService.encrypt(communicationKey, iv, "AES/CFB/NoPadding", encodedCred);
			cryptoBlockBuilder = CryptoBlockFactory.newBuilder();
			cryptoBlockBuilder.setEncryptedData(g.a(encryptedCred));
			cryptoBlockBuilder.setIv(g.a(iv));
			reAuthRequestBuilder.setCredentialBlock(cryptoBlockBuilder.build());			
			ReAuthRequest reAuthRequest = reAuthRequestBuilder.build();

			// construct the outer container
	        ConduitPacket conduitPacket = ConduitPacket.newBuilder()
					  .setRequestName("REAUTH")
		              .setMajorVersion(1)
		              .setMinorVersion(1)
		              .setPayload(g.a(reAuthRequest.toByteArray()))
		              .build();
			// The serialized packet is turned into a string because ClientConfig takes the payload
			// as a string.
			String conduitPacketString = CodecUtils.encodeBase64(conduitPacket.toByteArray());
			Log.d("Encoded outer packet string (base64)", conduitPacketString);
        
			// Send an async request to the MCCNotification library that will send the container to the conduit server
			ClientConfig clientConfig = new ClientConfig(epoServer, productId, conduitPacketString, serverList);
			clientConfig.setTimeout(this.settings.getInteger("FrpConduit_Section", "FrpConduit_ConduitTimeout"));
			ClientApiImpl.getInstance().execute(clientConfig, this);
			Log.d(logTag, "Made async request to MCCNotificationService class");
			// Blocking here keeps onHandleIntent from returning and reaching stopSelf until either
			// 30000 ms pass or the wait is interrupted.
			synchronized (lock) {
				try {
					lock.wait(30000);
				} catch (InterruptedException e) {
				}
			}
		} catch(Exception ex) {
			Log.e(logTag, "Error during reauthentication", ex);
		} finally {
			// stopSelf runs in finally, so the service stops after success, failure or timeout
			// alike.
			this.stopSelf();
		}
	}
}
