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

@RunWith(RobolectricTestRunner.class)
public class VoyagerEnrollmentActivityTest extends KeyServerScreens {

    @Test
    public void enrolByQrCodeListsTheKeysInManageKeys() throws Exception {
        VoyagerEnrollmentActivity screen = scan(signUp());
        AlertDialog prompt = dialog();
        // An empty password keeps the prompt showing and starts no service, so nothing is sent to
        // the server.
        answer("");
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(app).peekNextStartedService());
        // A wrong password does reach the server and comes back as the auth-failure dialog.
        answer("wrong");
        AlertDialog failure = reply(VoyagerEnrollmentService.class);
        assertEquals(screen.getString(R.string.frp_enroll_auth_failure), screens.message(failure));
        // Pressing the failure dialog brings up a new prompt, a different dialog object, for
        // another try.
        screens.press(failure);
        assertTrue(dialog() != failure && dialog().isShowing());
        answer(PASSWORD);
        AlertDialog enrolled = reply(VoyagerEnrollmentService.class);
        assertEquals(screen.getString(R.string.frp_enroll_success), screens.message(enrolled));
        screens.press(enrolled);
        ControllerActivity controller = controllerWithKeys();

        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_manage_keys));
        ViewKeysActivity keys = screens.open(ViewKeysActivity.class, started(ViewKeysActivity.class));
        ListView list = keys.findViewById(R.id.list_view);
        // Each row is either a DataEntry, reduced to its id, or a HandlerItem header, reduced to
        // its formatted title, so headers and entries can be compared by position.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Item item = (Item) list.getItemAtPosition(i);
            rows.add(item instanceof DataEntry ? ((DataEntry) item).getId()
                    : ((HandlerItem) item).getHandlerInfo().getFormattedMessage(keys));
        }
        // Four rows: the FRP header with the key row, and the Voyager header with the enrolment
        // ident.
        assertEquals(4, rows.size());
        // Each entry must sit directly below its header, so the header's index plus one equals the
        // entry's index.
        assertEquals(rows.indexOf(keys.getString(R.string.list_title_frp_display, 1)) + 1, rows.indexOf(keyRow));
        assertEquals(rows.indexOf(keys.getString(R.string.list_title_voyager_display, 1)) + 1,
                rows.indexOf(VoyagerEnrollmentHandler.identPrefix));

        // Clicking the key row opens FRPKeysActivity for a result. Its id field shows the key id
        // without the prefix, so the prefix is added back before comparing.
        list.performItemClick(null, rows.indexOf(keyRow), 0);
        FRPKeysActivity details = screens.open(FRPKeysActivity.class, screens.forResult(keys).intent);
        assertEquals(keyRow, FRPKeysHandler.keyDataPrefix + ((TextView) details.findViewById(R.id.key_id_text)).getText());
        assertEquals("Finance", ((TextView) details.findViewById(R.id.key_name_text)).getText().toString());
        assertEquals("AES256", ((TextView) details.findViewById(R.id.key_algo_text)).getText().toString());
    }

    @Test
    public void syncBringsNewKeysAndAStrongerPolicyForcesAChange() throws Exception {
        enrolled();
        // The server issues a second key and sets a new policy after enrolment; the sync must
        // bring both.
        String second = FRPKeysHandler.keyDataPrefix + user.issueKey("Legal");
        server.setPolicy(5, 30, 1);
        sync();
        // The sync is complete once the second key's row appears; the policy it carries is then
        // stored as PasswordPolicy 1.
        await(() -> store.listEntries().contains(second) ? true : null);
        assertEquals(Integer.valueOf(1), settings.getInteger("Authentication", "PasswordPolicy"));
        // A controller opened with the login flag now sends the user to GetCurrentPasswordActivity
        // first.
        ControllerActivity controller = screens.open(ControllerActivity.class,
                new Intent(app, ControllerActivity.class).putExtra(AppComponents.loginStatusTag, true));
        assertEquals(GetCurrentPasswordActivity.class.getName(),
                screens.forResult(controller).intent.getComponent().getClassName());
    }

    @Test
    public void reauthenticationTheServerAsksForBringsTheKeysBack() throws Exception {
        enrolled();
        // The server-side enrolment is looked up by the Pirid the app stored, then marked as
        // needing reauthentication.
        server.getEnrolment(settings.getLong("FrpConduit_Section", "FrpConduit_Pirid")).reauthRequired = true;
        sync();
        // await keeps calling started() until the app has started the enrolment screen; each empty
        // try returns null.
        Intent prompt = await(() -> started(VoyagerEnrollmentActivity.class));
        // The key row is already gone before the user answers the reauthentication prompt.
        assertFalse(store.listEntries().contains(keyRow));
        VoyagerEnrollmentActivity screen = screens.open(VoyagerEnrollmentActivity.class, prompt);
        answer(PASSWORD);
        AlertDialog done = reply(VoyagerReAuthenticationService.class);
        assertEquals(screen.getString(R.string.frp_reauth_success), screens.message(done));
        screens.press(done);
        controllerWithKeys();
    }

    @Test
    public void unenrolmentByTheServerOrFromManageKeysClearsTheEnrolment() throws Exception {
        enrolled();
        // Revokes this device's enrolment on the server, found the same way as in the
        // reauthentication test.
        server.getEnrolment(settings.getLong("FrpConduit_Section", "FrpConduit_Pirid")).revoked = true;
        sync();
        VoyagerEnrollmentActivity told = screens.open(VoyagerEnrollmentActivity.class,
                await(() -> started(VoyagerEnrollmentActivity.class)));
        // Revocation shows the unenrolled message, removes the key and clears the enrolment state.
        assertEquals(told.getString(R.string.frp_un_enrolled), screens.message(dialog()));
        assertFalse(store.listEntries().contains(keyRow));
        assertEnrolmentGone();

        // Pressing the message returns to the controller, where scanning the same code again
        // enrols the device anew.
        screens.press(dialog());
        ControllerActivity again = screens.open(ControllerActivity.class, started(ControllerActivity.class));
        awaitHandlers();
        scan(again);
        answer(PASSWORD);
        screens.press(reply(VoyagerEnrollmentService.class));
        ControllerActivity controller = controllerWithKeys();
        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_manage_keys));
        ViewKeysActivity keys = screens.open(ViewKeysActivity.class, started(ViewKeysActivity.class));
        ListView list = keys.findViewById(R.id.list_view);
        int row = 0;
        // Steps through positions until it finds the DataEntry whose id is the enrolment ident,
        // relying on the re-enrolment having put that row in the list.
        while (!(list.getItemAtPosition(row) instanceof DataEntry
                && ((DataEntry) list.getItemAtPosition(row)).getId().equals(VoyagerEnrollmentHandler.identPrefix))) {
            row++;
        }
        // Copied to an effectively final local so the anonymous class below can capture it.
        int position = row;
        // The RoboMenuItem subclass supplies the menu info a long press would give, aiming the
        // delete_system action at the ident row.
        keys.onContextItemSelected(new RoboMenuItem(R.id.delete_system) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
        // Confirming the dialog deletes the enrolment locally and leaves the same cleared state as
        // a server revocation.
        screens.press(dialog());
        assertEnrolmentGone();
    }

    @Test
    public void recoverAfterALockoutKeepsTheEntries() throws Exception {
        enrolled();
        // A user entry saved before the lockout, which must survive recovery.
        new Credential(store, "note", "kept".getBytes(), "note").save();
        LoginActivity login = screens.launch();
        // After these three wrong PINs the app starts LoginActivity again with the recovery banner
        // visible.
        for (String wrong : new String[] {"1111", "2222", "3333"}) {
            screens.submit(login, wrong, null);
        }
        LoginActivity locked = screens.open(LoginActivity.class, started(LoginActivity.class));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.recovery_banner_message).getVisibility());
        locked.findViewById(R.id.recoverBtn).performClick();
        VoyagerEnrollmentActivity recover = screens.open(VoyagerEnrollmentActivity.class,
                started(VoyagerEnrollmentActivity.class));
        // Recovery asks for the server password, runs VoyagerRecoveryService and waits until the
        // recovery screen finishes.
        answer(PASSWORD);
        run(VoyagerRecoveryService.class);
        await(() -> recover.isFinishing() ? true : null);

        LoginActivity reset = screens.open(LoginActivity.class, started(LoginActivity.class));
        // The new PIN is entered twice, and accepting it leads to the controller.
        screens.submit(reset, "5678", "5678");
        assertEquals(ControllerActivity.class.getName(), started(ControllerActivity.class).getComponent().getClassName());
        DataStore entries = AppComponents.getInstance(reset).getDataStore();
        // After the reset the note still holds its original bytes, and the key row still holds
        // data.
        assertArrayEquals("kept".getBytes(), entries.getEntry("note", true).getEncryptedBlob());
        assertTrue(entries.getEntry(keyRow, true).getEncryptedBlob().length > 0);
    }
}
