/*
 * Reads directory credentials and keys from the intent and builds a DeviceInfo payload. The
 * communication key in that payload is encrypted with the RSA public key held in the secure store,
 * and the password is encrypted with the communication key under a fresh IV. The payload is
 * wrapped in an ENROLL ConduitPacket, base64-encoded and handed to the client library, which
 * answers asynchronously through onResponse. onResponse passes the reply to processResponse using
 * the settings and resultReceiver fields that onHandleIntent set before calling execute, then
 * starts an EnrollmentNotifier. Meanwhile onHandleIntent blocks on the shared static lock for up
 * to 30 seconds and then stops the service.
 */
package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.a.g;
import com.zenrivio.c.rsa.RsaKeys;
import com.zenrivio.endpointassist.app.auth.ConduitPacket;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactoryBuilder;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactory;
import com.zenrivio.endpointassist.app.auth.DeviceInfo;
import com.zenrivio.endpointassist.app.auth.DeviceInfoBuilder;
import com.zenrivio.endpointassist.app.auth.Platform;
import com.zenrivio.endpointassist.app.util.CredentialEncoder;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DeviceIdentity;
import com.zenrivio.mcc.client.api.ClientApiImpl;
import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;

import java.security.interfaces.RSAPublicKey;

/**
 * Defines a service that starts an enrollment with the conduit server.
 *  
 *
 */
public class VoyagerEnrollmentService extends AbstractConduitService implements ResponseCallback {
	
	/**
	 * Assigned in onHandleIntent and read again in onResponse, which runs when the library calls
	 * back; it is null until the first intent has been handled.
	 */
	private SecureStore settings;
	/**
	 * Taken from the "UIResultReceiver" extra only when the intent has extras; processResponse
	 * sends the server's response code to it if it is non-null.
	 */
	private ResultReceiver resultReceiver;

	/**
	 * Constructor
	 */
	public VoyagerEnrollmentService() {
		super(VoyagerEnrollmentService.class.getName());
	}

	/**
	 * Static, so every instance waits on the same monitor; onHandleIntent waits on it for at most
	 * 30000 ms after issuing the request.
	 */
	static final Object lock = new Object();
	/**
	 * Implementation of callback interface for async response from mccnotification service
	 */
	@Override
	public void onResponse(String response, int responseCode, String[] serverList) {		
		// The finally block starts the notifier even if processing the reply ends abnormally.
		try {
			// Process the response
			super.processResponse(
						this.settings, 
						"FrpConduit_Section", 
						"ResponseEnrollmentData", 
						response, 
						responseCode, 
						serverList, 
						this.resultReceiver);
		} finally {
			// Now that work is complete, notify the enrollment service so it can evaluate the status and act on it accordingly
			new EnrollmentNotifier(this).start();
		}
			
	}
	
	/**
	 * Start the enrollment process.
	 * 
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			AppComponents components = AppComponents.getInstance(this);
			this.settings = components.getSecureStore();
			CryptoService cryptoService = components.getCryptoService();

			// Extract credentials required for enrollment from the input
			Bundle bundle = intent != null ? intent.getExtras() : null;
			String netbiosServer = null;
			String samAccountName = null;
			String adPassword = null;
			byte[] communicationKey = null;
			byte[] databaseKey = null;
			byte[] databaseKeyIv = null;
			// Without extras every value stays null, so the check below throws InvalidParameter.
			if(bundle != null) {
				netbiosServer = bundle.getString("NetBiosServer");
				samAccountName = bundle.getString("SamAccountName");
				adPassword =  bundle.getString("AdPassword");
				communicationKey = bundle.getByteArray("CommunicationKey");
				databaseKey = bundle.getByteArray("MEADatabaseKey");
				databaseKeyIv = bundle.getByteArray("MEADatabaseKeyIv");
				this.resultReceiver = intent.getParcelableExtra("UIResultReceiver");
			}
			// Some parameter is missing which is required to perform the enrollment? This is not a good thing.
			if(CodecUtils.isBlank(netbiosServer)             ||
					CodecUtils.isBlank(samAccountName)       ||
					CodecUtils.isBlank(adPassword)           ||
					communicationKey == null                 ||
					communicationKey.length < CryptoService.KEY_LENGTH ||
					databaseKey == null                      ||
					databaseKey.length < CryptoService.KEY_LENGTH) {
				// Both keys must be at least CryptoService.KEY_LENGTH bytes, while databaseKeyIv
				// is optional. The exception is logged by the outer catch, no request is sent, and
				// finally still stops the service.
				throw new ErrorCodeException(ErrorCode.InvalidParameter);
			}
			
			// Retrieve list of servers to use from the secure store
			byte[] rawBytes = this.settings.getBytes("FrpConduit_Section", "FrpConduit_ServerList");
			String[] serverList = null;
			// A missing or empty stored list leaves serverList null, and it is passed to
			// ClientConfig in that state.
			if(rawBytes != null && rawBytes.length > 0) {
				serverList = CodecUtils.deserializeStrings(rawBytes);
			}
						
			// Obtain additional parameters required for constructing the continer packet
			Integer adServerId = this.settings.getInteger("FrpConduit_Section", "FrpConduit_ADServerId");
			String userUid = this.settings.getString("FrpConduit_Section", "FrpConduit_UserUID");
			String productId = this.settings.getString("FrpConduit_Section", "FrpConduit_ProductId");
			String epoServer = this.settings.getString("FrpConduit_Section", "FrpConduit_EpoServer");
			// A parse failure of the stored key bytes is handled by the outer catch and aborts the
			// enrollment.
			RSAPublicKey epoPublicKey = RsaKeys.parsePublicKey(this.settings.getBytes("FrpConduit_Section", "FrpConduit_EpoPubKey"));			
			// Combines the os.version property with the build incremental, for example
			// "4.14.1(123456)"; platVersion is built the same way, for example "11(30)".
			String osVersion     = System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
			String platVersion   = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
			String manufacturer  = Build.MANUFACTURER;
			String model         = Build.MODEL;

			// Construct all the inner layer objects required for the enrollment container
			DeviceInfoBuilder deviceInfoBuilder = DeviceInfo.newBuilder();
			deviceInfoBuilder.setDeviceId(DeviceIdentity.getDeviceId(this));
			deviceInfoBuilder.setAppVersion(DeviceIdentity.getAppVersion(this));
			deviceInfoBuilder.setOsVersion(osVersion);
			deviceInfoBuilder.setPlatformVersion(platVersion);
			deviceInfoBuilder.setManufacturer(manufacturer);
			deviceInfoBuilder.setModel(model);
			deviceInfoBuilder.setUserUid(userUid);
			deviceInfoBuilder.setNetbiosServer(netbiosServer);
			deviceInfoBuilder.setSamAccountName(samAccountName);
			deviceInfoBuilder.setAdServerId(adServerId);
			deviceInfoBuilder.setPlatform(Platform.ANDROID);
			// Only the holder of the matching RSA private key can recover the communication key
			// from this field.
			deviceInfoBuilder.setEncryptedCommunicationKey(g.a(RsaKeys.encrypt(communicationKey, epoPublicKey)));
			CryptoBlockFactoryBuilder cryptoBlockBuilder;
			// A new random IV is generated for each request and stored in the block beside the
			// ciphertext; CFB with no padding keeps the ciphertext the same length as encodedCred.
			byte[] iv = cryptoService.generateRandomBytes(CryptoService.IV_LENGTH);
			byte[] encodedCred = CredentialEncoder.encodeCredential(adPassword, cryptoService);
			byte[] encryptedCred = cryptoService.encrypt(communicationKey, iv, "AES/CFB/NoPadding", encodedCred);
			cryptoBlockBuilder = CryptoBlockFactory.newBuilder();
			cryptoBlockBuilder.setEncryptedData(g.a(encryptedCred));
			cryptoBlockBuilder.setIv(g.a(iv));
			deviceInfoBuilder.setCredentialBlock(cryptoBlockBuilder.build());
			cryptoBlockBuilder = CryptoBlockFactory.newBuilder();
			// The second block carries the databaseKey bytes, and its IV is set only when that
			// extra was supplied.
			cryptoBlockBuilder.setEncryptedData(g.a(databaseKey));
			if(databaseKeyIv != null) {
				cryptoBlockBuilder.setIv(g.a(databaseKeyIv));
			}
			deviceInfoBuilder.setDatabaseKeyBlock(cryptoBlockBuilder.build());
			DeviceInfo deviceInfo = deviceInfoBuilder.build();

			// construct the outer container
		    ConduitPacket conduitPacket = ConduitPacket.newBuilder()
					  .setRequestName("ENROLL")
		              .setMajorVersion(1)
		              .setMinorVersion(1)
		              .setPayload(g.a(deviceInfo.toByteArray()))
		              .build();
			// ClientConfig takes the packet as a string, so its bytes are base64-encoded first.
			String conduitPacketString = CodecUtils.encodeBase64(conduitPacket.toByteArray());
			// The packet carries key material, so only its size is logged
			Log.d("Encoded outer packet string (base64)", "length: " + conduitPacketString.length());
			
			// Send an async request to the MCCNotification library that will send the container to the conduit server
			ClientConfig clientConfig = new ClientConfig(epoServer, productId, conduitPacketString, serverList);
			clientConfig.setTimeout(this.settings.getInteger("FrpConduit_Section", "FrpConduit_ConduitTimeout"));
			// execute returns before the server replies; the result arrives later through
			// onResponse on this instance.
			ClientApiImpl.getInstance().execute(clientConfig, this);
			Log.d(logTag, "Made async request to MCCNotificationService class");
			// Keeps onHandleIntent from returning for up to 30 seconds so the service can receive
			// the reply; an interrupt ends the wait without any error.
			synchronized (lock) {
				try {
					lock.wait(30000);
				} catch (InterruptedException e) {
				}
			}
		} catch(Exception ex) {
			Log.e(logTag, "Error during enrollment", ex);
		} finally {
			// Reached on success, on a validation or crypto error, and when the wait times out.
			this.stopSelf();
		}
	}
}
