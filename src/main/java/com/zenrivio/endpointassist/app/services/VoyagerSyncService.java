/*
 * Sends one SYNC conduit request carrying the stored pirid and waits for the reply. onHandleIntent
 * reads the server settings, wraps an ExpiryMessage in a SYNC packet, starts the request
 * asynchronously, and blocks on LOCK for up to 30 seconds. onResponse, the callback, passes the
 * reply to processResponse, flags the displayable command handlers after a secure-connect success,
 * and starts a SyncNotifier that notifies LOCK. commandContext and entryStore are set in
 * onHandleIntent before the request goes out, because onResponse reads them.
 */
package com.zenrivio.endpointassist.app.services;

import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import com.zenrivio.endpointassist.app.auth.ConduitPacket;
import com.zenrivio.endpointassist.app.auth.ExpiryMessage;
import com.zenrivio.endpointassist.app.auth.ExpiryMessageBuilder;
import com.zenrivio.endpointassist.app.util.ConduitResponseCode;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.mcc.client.api.ClientApiImpl;
import com.zenrivio.mcc.client.api.RequestExecutor;
import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;

import java.util.List;

public class VoyagerSyncService extends AbstractConduitService implements ResponseCallback {

    public VoyagerSyncService() {
        super(VoyagerSyncService.class.getName());
    }

    private SecureStore settings;

    private SecurityContextApi commandContext;

    private DataStore entryStore;

    private ResultReceiver resultReceiver;

    /**
     * Package-visible so that SyncNotifier, running on its own thread, can notify it and wake
     * onHandleIntent.
     */
    static final Object LOCK = new Object();

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            AppComponents components = AppComponents.getInstance(this);
            settings = components.getSecureStore();
            commandContext = components.getSecurityContext();
            entryStore = components.getDataStore();

            Long pirid = settings.getLong("FrpConduit_Section", "FrpConduit_Pirid");

            // Without a pirid, nothing is sent; the exception is logged below and the service
            // stops.
            if (pirid == null) {
                throw new ErrorCodeException(ErrorCode.InvalidParameter);
            }

            byte[] rawBytes = settings.getBytes("FrpConduit_Section", "FrpConduit_ServerList");
            // An absent or empty server list is passed to ClientConfig as null.
            String[] serverUrls = (rawBytes != null && rawBytes.length > 0)
                    ? CodecUtils.deserializeStrings(rawBytes) : null;
            final String productId = settings.getString("FrpConduit_Section", "FrpConduit_ProductId");
            final String epoUrl = settings.getString("FrpConduit_Section", "FrpConduit_EpoServer");

            ExpiryMessageBuilder builder = ExpiryMessage.newBuilder();
            builder.setPirid(pirid);

            ExpiryMessage request = builder.build();

            // The serialized ExpiryMessage becomes the payload of a SYNC packet, version 1.1,
            // which is then Base64-encoded for ClientConfig.
            ConduitPacket outerpacket = ConduitPacket.newBuilder().setRequestName("SYNC").setMajorVersion(1).setMinorVersion(1)
                    .setPayload(com.google.a.g.a(request.toByteArray())).build();

            String encodedpacket = CodecUtils.encodeBase64(outerpacket.toByteArray());

            Log.d("Encoded outer packet string (base64)", encodedpacket);

            ClientConfig config = new ClientConfig(epoUrl, productId, encodedpacket,
                    serverUrls);
            config.setTimeout(settings.getInteger("FrpConduit_Section", "FrpConduit_ConduitTimeout"));
            RequestExecutor api = ClientApiImpl.getInstance();
            // execute does not wait for the reply; the reply comes back through onResponse on this
            // object.
            api.execute(config, this);
            Log.d(AppComponents.logTag, "Made async request to MCCNotificationService class");

            // Wait for the response callback, or give up after the timeout
            synchronized (LOCK) {
                try {
                    // Blocks for at most 30000 ms; an interrupt also ends the wait and falls
                    // through to stopSelf.
                    LOCK.wait(30000);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception ex) {
            Log.e(AppComponents.logTag, "Error during sync", ex);
        } finally {
            // Runs on every path, including a missing pirid.
            stopSelf();
        }
    }


    @Override
    public void onResponse(String packet, int statusCode, String[] serverList) {
        try {
            // The response handling shared with the other conduit services runs first, with result
            // key "ResponseSyncData"; an ErrorCodeException from it skips the handler flagging
            // below.
            super.processResponse(settings, "FrpConduit_Section", "ResponseSyncData", packet, statusCode,
                    serverList, resultReceiver);

            // Handlers are flagged only on a secure-connect success and only while the device is
            // unlocked. entryStore is checked for null first.
            if (statusCode == ConduitResponseCode.SECURE_CONNECT_SUCCESS.getCode() && entryStore != null && entryStore
                    .isUnlocked()) {
                // The registry is built from the security context captured in onHandleIntent, and
                // each displayable handler gets a flag for this status code set to true.
                HandlerRegistry registry = new HandlerRegistry(commandContext);

                List<ICommandHandler> handlers = registry.getDisplayableHandlers();
                for(ICommandHandler handler : handlers) {
                    handler.setFlag(statusCode, true);
                }
            }
        } catch (ErrorCodeException ex) {
            Log.e(AppComponents.logTag, "Error processing SYNC response", ex);
        } finally {
            // Runs in finally, so the waiting thread is woken even when processing throws; an
            // exception other than ErrorCodeException still leaves this callback after the
            // notifier starts.
            new SyncNotifier(this).start();
        }

    }
}
