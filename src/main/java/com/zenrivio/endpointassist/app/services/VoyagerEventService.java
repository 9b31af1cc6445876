/*
 * Sends stored file event records to the conduit server and deletes the ones the server
 * acknowledges. VoyagerEventManager's repeating alarm starts this service. onHandleIntent loads
 * the records, builds one EntryRecord per non-null record into an EntryBatch tagged with the
 * stored pirid, wraps the batch in an EVENT ConduitPacket and sends it asynchronously. It then
 * waits up to 30 seconds on the static lock. onResponse decodes a successful reply into a
 * ConduitResponse and reads an IdBatch from its payload, removes those ids through
 * FileEventRecord.removeRecords using the shared settings field, and then starts an EventNotifier.
 */
package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.zenrivio.endpointassist.app.auth.ConduitPacket;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.EntryBatch;
import com.zenrivio.endpointassist.app.auth.EventRequestBuilder;
import com.zenrivio.endpointassist.app.auth.EntryRecord;
import com.zenrivio.endpointassist.app.auth.EventItemBuilder;
import com.zenrivio.endpointassist.app.auth.IdBatch;
import com.zenrivio.endpointassist.app.auth.AccessLevel;
import com.zenrivio.endpointassist.app.auth.ResultCode;
import com.zenrivio.endpointassist.app.util.ConduitResponseCode;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.mcc.client.api.ClientApiImpl;
import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;

import com.google.a.g;

import java.util.List;

public class VoyagerEventService extends IntentService implements ResponseCallback {

	/**
	 * Set in onHandleIntent before the request is made, so onResponse can use the same store to
	 * remove records.
	 */
	private SecureStore settings;

	/**
	 * Constructor
	 */
	public VoyagerEventService() {
		super(VoyagerEventService.class.getName());
	}

	static final Object lock = new Object();
	/**
	 * Implementation of callback interface for async response from mccnotification service
	 */
	@Override
	public void onResponse(String response, int responseCode, String[] serverList) {
		try {
			// Failed or empty replies are ignored, so the records stay stored and are sent again
			// on the next run; the notifier still starts.
			if (responseCode == ConduitResponseCode.SECURE_CONNECT_SUCCESS.getCode() &&
					!CodecUtils.isBlank(response)) {
				ConduitResponse conduitResponse = ConduitResponse.parseFrom(CodecUtils.decodeBase64(response));
				// Records are removed only for a SUCCESS result with version exactly 1.
				if (conduitResponse.getResultCode() == ResultCode.SUCCESS && conduitResponse.getVersion() == 1) {
					IdBatch idBatch = IdBatch.parseFrom(conduitResponse.getPayload().toByteArray());
					List eventIds = idBatch.getEventIdsList();					
					if (eventIds != null && eventIds.size() > 0) {
						FileEventRecord.removeRecords(settings, eventIds);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(logTag, "Error processing EVENT response", ex);
		} finally {
			// Now that work is complete, notify the events notifier service so it can evaluate the status and act on it accordingly
			new EventNotifier(this).start();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			AppComponents components = AppComponents.getInstance(this);
			this.settings = components.getSecureStore();

			// Load all the event records from the file
			FileEventRecord[] fileRecords = FileEventRecord.loadRecords(this.settings);
			// With no records nothing is sent, and finally still stops the service.
			if (fileRecords != null && fileRecords.length > 0) {

				Long pirid = this.settings.getLong("FrpConduit_Section", "FrpConduit_Pirid");
				// A missing pirid aborts the run through the outer catch before any packet is
				// built.
				if (pirid == null) {
					throw new ErrorCodeException(ErrorCode.InvalidParameter);
				}

				// Retrieve list of servers to use from the secure store
				byte[] rawBytes = this.settings.getBytes("FrpConduit_Section", "FrpConduit_ServerList");
				String[] serverList = null;
				if (rawBytes != null && rawBytes.length > 0) {
					serverList = CodecUtils.deserializeStrings(rawBytes);
				}
				String productId = this.settings.getString("FrpConduit_Section", "FrpConduit_ProductId");
				String epoServer = this.settings.getString("FrpConduit_Section", "FrpConduit_EpoServer");

				// Construct dependent objects and an event request builder
				EventRequestBuilder entryBatchBuilder = EntryBatch.newBuilder();
				entryBatchBuilder.setPirid(pirid);
				EntryRecord entryRecord;
				EventItemBuilder eib;
				// Counts the entries added to the batch, so a batch with no usable records is
				// never sent.
				int count = 0;

				for (FileEventRecord fileRecord : fileRecords) {
					if (fileRecord != null) {
						eib = EntryRecord.newBuilder();
						eib.setEventId(fileRecord.getId());
						eib.setFileName(fileRecord.getName());
						eib.setAccessLevel(AccessLevel.READ_ONLY);
						eib.setFilePath(fileRecord.getPath());
						eib.setEventType(fileRecord.isEnabled());
						eib.setEventTime(fileRecord.getId());
						entryRecord = eib.build();

						// Only entries whose builder reports initialized are added and counted;
						// other records are skipped but stay in storage.
						if (eib.isInitialized()) {
							entryBatchBuilder.addEntry(entryRecord);								
							count++;
						}
					}
				}

				// Now, send the filled up container to the conduit server
				if (count > 0) {
					// Set in milliseconds since the epoch at send time.
					entryBatchBuilder.setTimestamp(System.currentTimeMillis());
					EntryBatch entryBatch = entryBatchBuilder.build();
					ConduitPacket conduitPacket = ConduitPacket.newBuilder()
							.setRequestName("EVENT")
							.setMajorVersion(1)
							.setMinorVersion(1)
							.setPayload(g.a(entryBatch.toByteArray()))
							.build();
					String conduitPacketString = CodecUtils.encodeBase64(conduitPacket.toByteArray());
					Log.d("Encoded outer packet string (base64)", conduitPacketString);

					ClientConfig clientConfig = new ClientConfig(epoServer, productId, conduitPacketString, serverList);
					clientConfig.setTimeout(this.settings.getInteger("FrpConduit_Section", "FrpConduit_ConduitTimeout"));
					ClientApiImpl.getInstance().execute(clientConfig, this);
					Log.d(logTag, "Made async request to MCCNotificationService class");

					// Holds the worker thread for up to 30 seconds so the reply can arrive; an
					// interrupt ends the wait quietly.
					synchronized (lock) {
						try {
							lock.wait(30000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e(logTag, "Error during sending events", ex);
		} finally {
			// Reached on every path, including the runs where nothing was sent.
			this.stopSelf();
		}
	}
}
