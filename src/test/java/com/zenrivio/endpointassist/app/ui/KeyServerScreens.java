/*
 * Base class for Robolectric tests that enrol the app with an in-process key server. Before each
 * test, startServer creates a fresh ConduitCommands with one user holding one issued key, and
 * serves it through a ConduitServerStub; tearDown closes the stub and resets AppComponents. The
 * helpers walk the real screens in a fixed order: signUp creates the controller and reads its
 * stores, scan feeds the QR text from code() into ScanActivity, answer types the password, reply
 * runs the started IntentService and waits for its dialog, and controllerWithKeys checks that the
 * key row was imported. The fields settings and store are assigned only in signUp, so any helper
 * that reads them needs signUp to have run first.
 */
package com.zenrivio.endpointassist.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zenrivio.conduit.server.ConduitCommands;
import com.zenrivio.conduit.server.ConduitServerStub;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.FRPKeysHandler;
import com.zenrivio.endpointassist.app.handlers.VoyagerEnrollmentHandler;
import com.zenrivio.endpointassist.app.services.VoyagerEnrollmentService;
import com.zenrivio.endpointassist.app.services.VoyagerReAuthenticationService;
import com.zenrivio.endpointassist.app.services.VoyagerRecoveryService;
import com.zenrivio.endpointassist.app.services.VoyagerSyncService;
import com.zenrivio.endpointassist.common.datastore.Credential;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.datastore.HandlerItem;
import com.zenrivio.endpointassist.common.datastore.Item;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.ui.GetCurrentPasswordActivity;
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.ui.ScanActivity;
import com.zenrivio.endpointassist.common.ui.Screens;
import com.zenrivio.endpointassist.common.ui.ViewKeysActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.proto.EnrollmentProto;
import com.zenrivio.endpointassist.proto.ProtoReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

/** Sets up the key server stand-in and drives the screens that enrol the device with it. */
@RunWith(RobolectricTestRunner.class)
public abstract class KeyServerScreens {

    /**
     * The password addUser gives the server user; the enrolment prompt must be answered with it
     * for enrolment to succeed.
     */
    static final String PASSWORD = "Corp-pass1";

    /**
     * One Screens instance is shared by every helper, so started() and forResult() see what
     * earlier steps launched.
     */
    final Screens screens = new Screens();
    final Application app = RuntimeEnvironment.getApplication();
    ConduitCommands server;
    ConduitCommands.User user;
    /**
     * Data store id of the issued key: the FRP key prefix plus the id issueKey returns. Tests look
     * for this exact string in listEntries.
     */
    String keyRow;
    ConduitServerStub stub;
    /**
     * Null until signUp reads it from the controller's AppComponents, as is store below.
     */
    SecureStore settings;
    DataStore store;

    @Before
    public void startServer() throws Exception {
        ConduitServerStub.trustInThisJvm();
        server = new ConduitCommands();
        // code() sets the same values through setNetbiosServer, setAdServerId and
        // setSamAccountName, so the enrolment it builds refers to this user.
        user = server.addUser("CORP", "alice", 7, PASSWORD);
        keyRow = FRPKeysHandler.keyDataPrefix + user.issueKey("Finance");
        // The same two ids reappear in code() as setEpoServer and setProductId.
        stub = ConduitServerStub.start("epo-1", "frp", server);
    }

    @After
    public void tearDown() {
        stub.close();
        AppComponents.reset();
    }

    /** The text of an enrolment code for the stand-in, as the QR code carries it. */
    String code() {
        // Builds the enrolment from the stub's conduit, the server's public key and the same user
        // values that startServer passed to addUser.
        EnrollmentProto enrolment = EnrollmentProto.newBuilder().addConduit(stub.getConduit()).setEpoServer("epo-1")
                .setProductId("frp").setAdServerId(7).setUserUid("uid-7")
                .setEpoPublicKey(ByteString.copyFrom(server.getPublicKey())).setConduitTimeout(5)
                .setNetbiosServer("CORP").setSamAccountName("alice").build();
        // Wraps the payload in a ProtoReader envelope, serializes it and Base64-encodes the bytes,
        // giving the text a scan of the QR code yields.
        return Base64.getEncoder().encodeToString(ProtoReader.newBuilder().setVersion("1.0").setCommand(3)
                .setPayload(enrolment.toByteString()).build().toByteArray());
    }

    /** The next screen of this type the app started; the ones before it are dropped. */
    Intent started(Class<?> type) {
        Intent intent;
        // Every intent skipped here is consumed, so calls must follow the order in which screens
        // were started. A null result means nothing matched yet, which await() treats as "keep
        // waiting".
        do {
            intent = screens.next();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static AlertDialog dialog() {
        // This is the latest dialog shown anywhere in the app, not only on the current screen.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the password prompt and presses OK. */
    void answer(String password) {
        // Relies on the latest dialog being the password prompt, whose custom view the cast takes
        // to be an EditText.
        AlertDialog prompt = dialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        screens.press(prompt);
    }

    /** Waits for the thread in which a resumed controller runs its handlers. */
    static void awaitHandlers() throws InterruptedException {
        // Matches threads by the simple name of their class and joins each match for up to 20
        // seconds. If none is alive, the method returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("ControllerHandlerThread")) {
                thread.join(20000);
            }
        }
    }

    ControllerActivity signUp() throws Exception {
        // The handlers are awaited before the stores are read, so settings and store belong to the
        // same components the controller uses.
        ControllerActivity controller = screens.signUp("1234");
        awaitHandlers();
        settings = AppComponents.getInstance(controller).getSecureStore();
        store = AppComponents.getInstance(controller).getDataStore();
        return controller;
    }

    <T> T await(Callable<T> condition) throws Exception {
        // Polls at most 600 times, settling the screens before each check and sleeping 25 ms
        // between checks, which is about 15 s in all. Only null means "not yet", so any non-null
        // value, even false, ends the wait.
        for (int i = 0; i < 600; i++) {
            screens.settle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the service the app started last as Android does; its worker thread sends the request. */
    void run(Class<? extends IntentService> type) {
        // The service intent is taken from the application shadow and its class is checked.
        // onStartCommand is then called by hand, because Robolectric does not run started services
        // itself.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(type, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /** Runs the conduit service the screen started; returns the dialog the answer leads to. */
    AlertDialog reply(Class<? extends IntentService> type) throws Exception {
        // The earlier dialog is kept so that await can wait, by reference, for a different dialog
        // object to appear after the service answers.
        AlertDialog before = dialog();
        run(type);
        return await(() -> dialog() != before ? dialog() : null);
    }

    /** Scans the enrolment code from the controller; returns the screen showing the password prompt. */
    VoyagerEnrollmentActivity scan(ControllerActivity controller) {
        // The scan button starts ScanActivity for a result. Handing the scanner's decoder the
        // code() text as a QR result makes the app start VoyagerEnrollmentActivity, which is then
        // opened so its password prompt becomes the latest dialog.
        controller.findViewById(R.id.scanButton).performClick();
        ScanActivity scanner = screens.open(ScanActivity.class, screens.forResult(controller).intent);
        scanner.handleDecode(new Result(code(), null, null, BarcodeFormat.QR_CODE), null, 1f);
        screens.settle();
        VoyagerEnrollmentActivity screen = screens.open(VoyagerEnrollmentActivity.class,
                started(VoyagerEnrollmentActivity.class));
        screens.settle();
        return screen;
    }

    /** Opens the controller the app went back to; its handlers import the keys. */
    ControllerActivity controllerWithKeys() throws Exception {
        ControllerActivity controller = screens.open(ControllerActivity.class, started(ControllerActivity.class));
        // The handlers import the key on their own thread after the controller opens, so they are
        // joined before the store is checked.
        awaitHandlers();
        assertTrue(store.listEntries().contains(keyRow));
        return controller;
    }

    /** Signs up, enrols with the right password and returns to the controller. */
    ControllerActivity enrolled() throws Exception {
        // The order is fixed: the prompt is answered before reply runs the enrolment service, and
        // pressing the success dialog sends the app back to the controller.
        scan(signUp());
        answer(PASSWORD);
        screens.press(reply(VoyagerEnrollmentService.class));
        return controllerWithKeys();
    }

    /** Fires the sync alarm and runs the sync it starts. */
    void sync() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the next scheduled alarm and then expects the started service to be
        // VoyagerSyncService.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        screens.settle();
        run(VoyagerSyncService.class);
    }

    void assertEnrolmentGone() {
        // Both conduit settings must be gone from the secure store, and no entry with the
        // enrolment ident may remain in the data store.
        assertNull(settings.getBytes("FrpConduit_Section", "FrpConduit_ServerList"));
        assertNull(settings.getInteger("FrpConduit_Section", "FrpConduit_IsEnrolled"));
        assertFalse(store.listEntries().contains(VoyagerEnrollmentHandler.identPrefix));
    }
}
