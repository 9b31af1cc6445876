/*
 * Runs each conduit service under Robolectric against a ConduitServerStub backed by a
 * ConduitCommands server that holds one user with one issued key. Before each test the secure
 * store gets the settings an enrolment leaves, pointing at the stub's conduit. A test then starts
 * a service with an intent, pumps the main looper until a result code reaches the receiver or a
 * setting changes, and checks both the server's state and what the app stored. Alarm-driven
 * services start from the intent their alarm receiver launches, and a few tests call helpers
 * directly without any server round trip.
 */
package com.zenrivio.endpointassist.app.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.zenrivio.conduit.keys.KeyBundle;
import com.zenrivio.conduit.keys.KeyMaterial;
import com.zenrivio.conduit.server.ConduitCommands;
import com.zenrivio.conduit.server.ConduitServerStub;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.PageBatch;
import com.zenrivio.endpointassist.app.auth.ResultCode;
import com.zenrivio.endpointassist.app.auth.SessionItem;
import com.zenrivio.endpointassist.app.auth.SessionPolicy;
import com.zenrivio.endpointassist.app.util.NetworkUtils;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The conduit jobs as Android starts them, against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ConduitServicesTest {

    /**
     * The settings section that services and tests read and write; the conduit keys below all live
     * in it.
     */
    private static final String SECTION = "FrpConduit_Section";

    private final Application app = RuntimeEnvironment.getApplication();
    private ConduitCommands server;
    private ConduitCommands.User user;
    private String keyId;
    private ConduitServerStub stub;
    private SecureStore settings;
    /**
     * Stays null until the receiver is called, which lets await poll it; JUnit makes a new
     * instance for each test, so each test starts with null.
     */
    private Integer result;

    /**
     * With a null handler, onReceiveResult runs on whichever thread sends the result.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            result = resultCode;
        }
    };

    /** The settings an enrolment screen leaves for a user of the stand-in. */
    @Before
    public void enrolmentSetup() throws Exception {
        ConduitServerStub.trustInThisJvm();
        server = new ConduitCommands();
        // The NetBIOS server, account name, AD server id 7 and password must match the intent
        // extras and the stored ADServerId below.
        user = server.addUser("CORP", "alice", 7, "Secret-1");
        keyId = user.issueKey("Finance");
        stub = ConduitServerStub.start("epo-1", "frp-1", server);
        // The device id set here is the same one that enrolled() passes to server.enrol.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AppComponents.reset();
        settings = AppComponents.getInstance(app).getSecureStore();
        // The conduit list holds only the stub's conduit, in the serialized form that
        // processResponse later rewrites.
        settings.putBytes(SECTION, "FrpConduit_ServerList", CodecUtils.serializeStrings(new String[] {stub.getConduit()}));
        settings.putNumber(SECTION, "FrpConduit_ADServerId", 7);
        settings.putString(SECTION, "FrpConduit_UserUID", "uid-alice");
        settings.putString(SECTION, "FrpConduit_ProductId", "frp-1");
        settings.putString(SECTION, "FrpConduit_EpoServer", "epo-1");
        settings.putBytes(SECTION, "FrpConduit_EpoPubKey", server.getPublicKey());
        settings.putNumber(SECTION, "FrpConduit_ConduitTimeout", 10);
    }

    @After
    public void stopStub() {
        // Each test starts its own stub in setup, so it is closed after every test.
        stub.close();
    }

    @Test
    public void enrolmentEnrolsTheUserWithKeysTheAppCanOpen() throws Exception {
        // The communication key is kept so that the test can open the reply the same way the app
        // does.
        byte[] communicationKey = random(32);
        start(VoyagerEnrollmentService.class, credentials(VoyagerEnrollmentService.class, "Secret-1")
                .putExtra("CommunicationKey", communicationKey).putExtra("MEADatabaseKey", random(32)));
        await(() -> result != null);
        // 200 is the code under which processResponse caches a reply, as the reply test below
        // shows.
        assertEquals(200, (int) result);
        ConduitResponse reply = cached("ResponseEnrollmentData");
        assertEquals(ResultCode.ENROLLED, reply.getResultCode());
        PageBatch pages = PageBatch.parseFrom(reply.getPayload().d());
        // The pirid in the reply must name an enrolment of the same user on the server.
        assertEquals(user, server.getEnrolment(pages.getPirid()).user);

        CryptoService crypto = AppComponents.getInstance(app).getCryptoService();
        SessionItem item = pages.getPagesList().get(0);
        // The page's cipher key is opened with the communication key under AES/CFB/NoPadding and
        // the page iv; that key then opens the bundle's first secret with the bundle salt, which
        // must give material for the key issued in setup.
        byte[] osKey = crypto.decrypt(communicationKey, item.getCipherKey().d(), "AES/CFB/NoPadding", item.getIv().d());
        KeyBundle bundle = KeyBundle.parseFrom(item.getPayload());
        byte[] material = crypto.decryptAes(osKey, bundle.getSalt().d(),
                bundle.getKeys().get(0).getKeyInfo().getSecret().d());
        assertEquals(keyId, KeyMaterial.parseFrom(material).getKeyId());
    }

    @Test
    public void reauthenticationAnswersAnEnrolmentThatMustSignInAgain() throws Exception {
        byte[] communicationKey = random(32);
        // The enrolment is made on the server directly and flagged, so the server demands a new
        // sign-in.
        ConduitCommands.Enrolment enrolment = enrolled(communicationKey, random(32));
        enrolment.reauthRequired = true;
        start(VoyagerReAuthenticationService.class, credentials(VoyagerReAuthenticationService.class, "Secret-1")
                .putExtra("CommunicationKey", communicationKey));
        await(() -> result != null);
        assertEquals(200, (int) result);
        assertEquals(ResultCode.RE_AUTHENTICATED, cached("ResponseReAuthData").getResultCode());
        // A successful reauthentication clears the flag on the server's enrolment.
        assertFalse(enrolment.reauthRequired);
    }

    @Test
    public void recoveryStoresTheStoreKeyAndTheNewCommunicationKey() throws Exception {
        byte[] databaseKey = random(32);
        ConduitCommands.Enrolment enrolment = enrolled(random(32), databaseKey);
        // Unlike the other credential intents, this one carries only the password and the
        // receiver, with no NetBIOS server or account name.
        start(VoyagerRecoveryService.class, new Intent(app, VoyagerRecoveryService.class)
                .putExtra("AdPassword", "Secret-1").putExtra("UIResultReceiver", receiver));
        await(() -> result != null);
        assertEquals(200, (int) result);
        // The database key given at enrolment comes back as PtStoreKey in the Authentication
        // section, and the stored communication key must equal the one the server now holds.
        assertArrayEquals(databaseKey, settings.getBytes("Authentication", "PtStoreKey"));
        assertArrayEquals(enrolment.getCommunicationKey(), settings.getBytes(SECTION, "FrpConduit_CommunicationKey"));
    }

    @Test
    public void syncAlarmFetchesThePolicy() throws Exception {
        enrolled(random(32), random(32));
        // The first value, 15, is the sync interval checked in the cached reply below.
        server.setPolicy(15, 20, 2);
        // Scheduling first gives fireAlarm an alarm to fire.
        VoyagerSyncManager.scheduleSyncAlarm(app, settings);
        start(VoyagerSyncService.class, fireAlarm());
        // This intent comes from the alarm and has no receiver, so the test waits for the cached
        // reply instead of a result code.
        await(() -> settings.getString(SECTION, "ResponseSyncData") != null);
        ConduitResponse reply = cached("ResponseSyncData");
        assertEquals(ResultCode.SUCCESS, reply.getResultCode());
        assertEquals(15, SessionPolicy.parseFrom(reply.getPayload().d()).getInfo().getSyncInterval());
    }

    @Test
    public void eventAlarmUploadsTheRecordsAndDropsTheAcknowledged() throws Exception {
        ConduitCommands.Enrolment enrolment = enrolled(random(32), random(32));
        // Two records are queued, and the first one's guid is checked on the server's side.
        FileEventRecord.addRecord(settings, new FileEventRecord("report.pdf", 1L, true, "guid-1"));
        FileEventRecord.addRecord(settings, new FileEventRecord("plan.doc", 2L, false, "guid-2"));
        VoyagerEventManager.scheduleAlarm(app, settings);
        start(VoyagerEventService.class, fireAlarm());
        // loadRecords gives null once every record is gone, which here needs the server to
        // acknowledge both.
        await(() -> FileEventRecord.loadRecords(settings) == null);
        assertEquals(2, enrolment.getEvents().size());
        assertEquals("guid-1", enrolment.getEvents().get(0).getFilePathBytes().e());
    }

    @Test
    public void bootDeletesTheFilesAndRetriesEachBusyOneByAlarm() throws Exception {
        File temp = new File(app.getFilesDir(), "decrypted.pdf");
        assertTrue(temp.createNewFile());
        File[] busy = {new File(app.getFilesDir(), "busy1"), new File(app.getFilesDir(), "busy2")};
        for (File dir : busy) {
            // A child in each directory keeps it from being deleted at boot, and the test expects
            // one retry alarm for each such directory.
            assertTrue(new File(dir, "part").mkdirs());
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(temp.exists());
        assertEquals(2, alarms().getScheduledAlarms().size());

        // Emptying the directories lets the retried deletes succeed when the alarms fire.
        for (File dir : busy) {
            new File(dir, "part").delete();
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarms().fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(busy[0].exists() || busy[1].exists());
    }

    @Test
    public void replyStoresItsConduitsAndIsCachedOnlyOnSuccess() {
        // The service is made with new and never started, so processResponse runs without any
        // server round trip.
        VoyagerSyncService service = new VoyagerSyncService();
        // A code other than 200 still reaches the receiver, but nothing is cached.
        service.processResponse(settings, SECTION, "ResponseSyncData", "reply", 463, new String[] {"a:1"}, receiver);
        assertEquals(463, (int) result);
        assertNull(settings.getString(SECTION, "ResponseSyncData"));
        // The blank entry is dropped when the conduit list is stored.
        service.processResponse(settings, SECTION, "ResponseSyncData", "reply", 200, new String[] {"a:1", " ", "b:2"}, receiver);
        assertEquals(200, (int) result);
        assertEquals("reply", settings.getString(SECTION, "ResponseSyncData"));
        assertArrayEquals(new String[] {"a:1", "b:2"},
                CodecUtils.deserializeStrings(settings.getBytes(SECTION, "FrpConduit_ServerList")));
    }

    @Test
    public void onlyAcknowledgedRecordsAreRemoved() throws Exception {
        // Records with ids 1 to 3 are added; removing 1 and 3 must leave only 2.
        for (long id = 1; id <= 3; id++) {
            FileEventRecord.addRecord(settings, new FileEventRecord("file" + id, id, true, "guid"));
        }
        FileEventRecord.removeRecords(settings, Arrays.asList(1L, 3L));
        FileEventRecord[] left = FileEventRecord.loadRecords(settings);
        assertEquals(2L, left[0].getId());
        // The loaded array has a slot after the last remaining record, and that slot is null.
        assertNull(left[1]);
    }

    @Test
    public void networkCountsOnlyWhenConnected() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // An active network in the DISCONNECTED state must not count as available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(NetworkUtils.isNetworkAvailable(app));
    }

    /** An enrolment the stand-in holds and the app knows by its pirid. */
    private ConduitCommands.Enrolment enrolled(byte[] communicationKey, byte[] databaseKey) {
        ConduitCommands.Enrolment enrolment = server.enrol(user, "device-1", communicationKey, databaseKey);
        // Storing the pirid lets the services name this enrolment in their requests.
        settings.putLong(SECTION, "FrpConduit_Pirid", enrolment.pirid);
        return enrolment;
    }

    private Intent credentials(Class<?> service, String password) {
        // These extras match the user added in setup, and the receiver collects the service's
        // result code.
        return new Intent(app, service).putExtra("NetBiosServer", "CORP").putExtra("SamAccountName", "alice")
                .putExtra("AdPassword", password).putExtra("UIResultReceiver", receiver);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Fires the next alarm and returns the service intent its receiver started. */
    private Intent fireAlarm() {
        // Fires the soonest alarm; idling lets its receiver run, and the service it starts is
        // recorded by the shadow rather than run, so start must be called with the returned
        // intent.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Starts the service as Android does; its worker thread then runs the request. */
    private <T extends IntentService> void start(Class<T> type, Intent intent) {
        // The intent must name the same service class that is built next.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // onStartCommand is called by hand after create and passes the intent to the IntentService
        // worker thread.
        Robolectric.buildIntentService(type, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /** Runs the main looper, where the client's replies arrive, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds and then fails with "no answer"; the 10 ms sleep lets worker
        // threads progress between looper runs.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private ConduitResponse cached(String name) throws Exception {
        // Cached replies are stored as Base64 text, so they are decoded before parsing.
        return ConduitResponse.parseFrom(CodecUtils.decodeBase64(settings.getString(SECTION, name)));
    }

    /**
     * Each call returns new random bytes, so keys differ from test to test.
     */
    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
