/*
 * Runs one recovery exchange with the server. The password from the intent is encrypted under a
 * fresh random communication key, that key is RSA-encrypted with the stored server public key, and
 * both are sent in a RECOVER conduit packet. onHandleIntent sends the request asynchronously and
 * then blocks on LOCK for up to 30 seconds. onResponse, the callback, decrypts the returned key
 * when the result is RECOVERED, stores it, and always starts a RecoveryNotifier that notifies
 * LOCK. The fields set in onHandleIntent, above all communicationKey, carry state into onResponse,
 * so they must be assigned before execute is called.
 */
package com.zenrivio.endpointassist.app.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.a.et;
import com.zenrivio.c.rsa.RsaKeys;
import com.zenrivio.endpointassist.app.auth.ConduitPacket;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactoryBuilder;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactory;
import com.zenrivio.endpointassist.app.auth.PolicyEnvelope;
import com.zenrivio.endpointassist.app.auth.RecoverRequest;
import com.zenrivio.endpointassist.app.auth.RecoverRequestBuilder;
import com.zenrivio.endpointassist.app.auth.ResultCode;
import com.zenrivio.endpointassist.app.util.CredentialEncoder;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.mcc.client.api.ClientApiImpl;
import com.zenrivio.mcc.client.api.RequestExecutor;
import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;

import java.security.interfaces.RSAPublicKey;

public class VoyagerRecoveryService extends AbstractConduitService implements ResponseCallback {

    public VoyagerRecoveryService() {
        super(VoyagerRecoveryService.class.getName());
    }

    private SecureStore settings;

    private CryptoService crypto;

    /**
     * Generated once per onHandleIntent run and reused in onResponse to decrypt the reply; it is
     * saved to the store only after a RECOVERED result.
     */
    private byte[] communicationKey;

    /**
     * Set from the "UIResultReceiver" extra and passed to processResponse; it is left unchanged
     * when the intent has no extras.
     */
    private ResultReceiver resultReceiver;

    /**
     * Package-visible so that RecoveryNotifier, running on its own thread, can notify it and wake
     * onHandleIntent.
     */
    static final Object LOCK = new Object();

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            AppComponents components = AppComponents.getInstance(this);
            settings = components.getSecureStore();
            crypto = components.getCryptoService();

            // A null intent, or one without extras, leaves adPassword null, and the check below
            // rejects that as InvalidParameter.
            Bundle bundle = intent != null ? intent.getExtras() : null;

            String adPassword = null;

            if (bundle != null) {
                adPassword = bundle.getString("AdPassword");
                resultReceiver = intent.getParcelableExtra("UIResultReceiver");
            }


            // The key is generated before validation so that one check rejects both a blank
            // password and a null or short key.
            communicationKey = crypto.generateRandomBytes(CryptoService.KEY_LENGTH);

            if (CodecUtils.isBlank(adPassword) ||
                    communicationKey == null || communicationKey.length < CryptoService.KEY_LENGTH) {
                throw new ErrorCodeException(ErrorCode.InvalidParameter);
            }

            byte[] rawBytes = settings.getBytes("FrpConduit_Section", "FrpConduit_ServerList");
            // An absent or empty server list is passed to ClientConfig as null.
            String[] serverUrls = (rawBytes != null && rawBytes.length > 0)
                    ? CodecUtils.deserializeStrings(rawBytes) : null;
            final Integer adServerId = settings.getInteger("FrpConduit_Section", "FrpConduit_ADServerId");
            final String productId = settings.getString("FrpConduit_Section", "FrpConduit_ProductId");
            final String epoUrl = settings.getString("FrpConduit_Section", "FrpConduit_EpoServer");
            final long pirid = settings.getLong("FrpConduit_Section", "FrpConduit_Pirid");

            RecoverRequestBuilder builder = RecoverRequest.newBuilder();
            builder.setPirid(pirid);
            // If getInteger returned null, intValue throws NullPointerException; the outer catch
            // logs it and finally stops the service.
            builder.setAdServerId(adServerId.intValue());

            RSAPublicKey pubKey = RsaKeys.parsePublicKey(settings.getBytes("FrpConduit_Section", "FrpConduit_EpoPubKey"));
            // The communication key is sent RSA-encrypted under the key stored at
            // FrpConduit_EpoPubKey, and the server's reply is decrypted with this same key.
            builder.setEncryptedKey(com.google.a.g.a(RsaKeys.encrypt(communicationKey, pubKey)));

            // Each request gets a fresh IV, sent next to the ciphertext; with CFB and NoPadding
            // the ciphertext is as long as the encoded credential.
            byte[] iv = crypto.generateRandomBytes(CryptoService.IV_LENGTH);

            byte[] plain = CredentialEncoder.encodeCredential(adPassword, crypto);

            byte[] enc = crypto.encrypt(communicationKey, iv, "AES/CFB/NoPadding", plain);
            CryptoBlockFactoryBuilder cryptoBuilder = CryptoBlockFactory.newBuilder();
            cryptoBuilder.setEncryptedData(com.google.a.g.a(enc));
            cryptoBuilder.setIv(com.google.a.g.a(iv));
            builder.setCryptoBlock(cryptoBuilder.build());

            RecoverRequest request = builder.build();

            // The serialized RecoverRequest becomes the payload of a RECOVER packet, version 1.1,
            // which is then Base64-encoded for ClientConfig.
            ConduitPacket outerpacket = ConduitPacket.newBuilder().setRequestName("RECOVER").setMajorVersion(1).setMinorVersion(1)
                    .setPayload(com.google.a.g.a(request.toByteArray())).build();

            String encodedpacket = CodecUtils.encodeBase64(outerpacket.toByteArray());

            Log.d("Encoded outer packet string (base64)", encodedpacket);

            ClientConfig config = new ClientConfig(epoUrl, productId, encodedpacket, serverUrls);
            config.setTimeout(settings.getInteger("FrpConduit_Section", "FrpConduit_ConduitTimeout"));
            RequestExecutor api = ClientApiImpl.getInstance();
            // execute does not wait for the reply; the reply comes back through onResponse on this
            // object.
            api.execute(config, this);
            Log.d(AppComponents.logTag, "Made async request to MCCNotificationService class");

            // Wait for the response callback, or give up after the timeout
            synchronized (LOCK) {
                try {
                    // Blocks for at most 30000 ms; an interrupt also ends the wait, and either way
                    // the finally block runs.
                    LOCK.wait(30000);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception ex) {
            Log.e(AppComponents.logTag, "Error during recovery", ex);
        } finally {
            // Also runs on validation and build failures, so every path stops the service.
            stopSelf();
        }
    }



    @Override
    public void onResponse(String packet, int statusCode, String[] serverList) {
        try {
            // processResponse receives the store, section, result key "ResponseRecoverData" and
            // resultReceiver before this method parses the packet itself.
            super.processResponse(settings, "FrpConduit_Section", "ResponseRecoverData", packet, statusCode,
                    serverList, resultReceiver);

            ConduitResponse response = ConduitResponse.parseFrom(CodecUtils.decodeBase64(packet));

            // Only version 1 RECOVER responses are acted on; any other response goes straight to
            // the finally block.
            if (response.getVersion() == 1 && response.getMessageType().equals("RECOVER")) {
                ResultCode resultCode = response.getResultCode();

                if (resultCode == ResultCode.RECOVERED) {
                    PolicyEnvelope env = PolicyEnvelope.parseFrom(response.getPayload().d());

                    byte[] iv = null;
                    if (env.getCryptoBlock().hasIv()) {
                        iv = env.getCryptoBlock().getIv().d();
                    }

                    // Uses the communicationKey sent with the request; iv stays null if the
                    // returned block has none.
                    byte[] ptKey = crypto.decrypt(communicationKey, iv, "AES/CFB/NoPadding",
                            env.getCryptoBlock().getEncryptedData().d());

                    // Both keys are written only on RECOVERED; other result codes write nothing
                    // here.
                    settings.putBytes("Authentication", "PtStoreKey", ptKey);

                    settings.putBytes("FrpConduit_Section", "FrpConduit_CommunicationKey", communicationKey);
                }


            }

        }  catch (et e) {
            Log.e(AppComponents.logTag, "Error occurred while reading server response", e);
        } catch (ErrorCodeException e) {
            Log.e(AppComponents.logTag, "Error occurred while decrypting meaDBKey", e);
        } finally {
            // Runs in finally, so the waiting onHandleIntent is woken whether or not parsing and
            // decryption succeeded.
            new RecoveryNotifier(this).start();
        }
    }
}
