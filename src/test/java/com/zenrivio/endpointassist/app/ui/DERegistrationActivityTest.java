/*
 * Drives the registration screens under Robolectric. It builds registration codes in the form the
 * activity reads, feeds them through the scan screen, and checks the dialogs, stored entries,
 * authentication settings and manage-keys list that follow. A code is RegistrationDetails
 * encrypted with AES/CFB under a key derived from PASSPHRASE. That is wrapped in CipherInfo and
 * RegistrationProto, then in a ProtoReader packet, and Base64-encoded. Helpers and constants are
 * package-private or static so DERecoveryActivityTest can reuse them. The data store, reached
 * through AppComponents, outlives a test.
 */
package com.zenrivio.endpointassist.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.RegistrationHandler;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.datastore.Credential;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.datastore.HandlerItem;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.ui.GetCurrentPasswordActivity;
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.ui.ScanActivity;
import com.zenrivio.endpointassist.common.ui.Screens;
import com.zenrivio.endpointassist.common.ui.ViewKeysActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.proto.CipherInfo;
import com.zenrivio.endpointassist.proto.ProtoReader;
import com.zenrivio.endpointassist.proto.RegistrationDetails;
import com.zenrivio.endpointassist.proto.RegistrationProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DERegistrationActivityTest {

    /** The passphrase DERegistrationActivity derives the key of every registration code from. */
    static final String PASSPHRASE = "PROTOBUF_PASSPHRASE_PLACEHOLDER";
    /**
     * Serves as the server id inside each code and entry id. The recovery test also parses it as
     * the challenge timestamp, so it must stay a decimal that fits an int.
     */
    static final String SERVER = "1700000000";
    static final byte[] RECOVERY_AES_KEY = "aes-key-16-bytes".getBytes();
    static final byte[] DRIVE_KEY = "drive-key-16-byt".getBytes();
    static final byte[] KEY_INFO = {7, 1, 0, 2, 0, 0};
    /**
     * The id a registration of SERVER for user alice is stored under. The tests expect exactly
     * this string in the store.
     */
    static final String ENTRY = RegistrationHandler.identPrefix + SERVER + "#alice";

    /**
     * One Screens per instance. DERecoveryActivityTest reads this field, so both classes drive the
     * same screen helpers.
     */
    final Screens screens = new Screens();

    /** The entry database outlives a test in this JVM: each test starts and ends without entries. */
    @Before
    @After
    public void clearEntries() throws Exception {
        // store() is looked up afresh on each call, and each listed id is removed by its string
        // id.
        for (Object id : store().listEntries()) {
            store().removeEntry((String) id);
        }
        // Runs after the removals, because those go through the components AppComponents currently
        // holds.
        AppComponents.reset();
    }

    /**
     * Wraps a payload and challenge text, as UTF-8 bytes, in a version "1.0" ProtoReader packet.
     * These tests use command 1 for registration and command 2 for recovery.
     */
    static String packet(int command, ByteString payload, String challenge) {
        return Base64.getEncoder().encodeToString(ProtoReader.newBuilder().setVersion("1.0").setCommand(command)
                .setPayload(payload).setChallengeCode(ByteString.copyFromUtf8(challenge)).build().toByteArray());
    }

    /** A registration code: the details encrypted under the key the passphrase, salt and iterations derive. */
    static String registrationCode(int policy, boolean cutShort) throws Exception {
        CryptoService crypto = AppComponents.getInstance(RuntimeEnvironment.getApplication()).getCryptoService();
        byte[] details = RegistrationDetails.newBuilder().setPasswordPolicy(policy).setServerId(SERVER)
                .setUserName("alice").setSystemName("LAPTOP-7").setSalt(ByteString.copyFrom(RECOVERY_AES_KEY))
                .setEncryptedKey(ByteString.copyFrom(DRIVE_KEY)).setKeyInfo(ByteString.copyFrom(KEY_INFO))
                .build().toByteArray();
        // The salt and the 10000 iterations are also written into CipherInfo, so the activity can
        // derive the same key from PASSPHRASE.
        byte[] salt = "code-salt".getBytes();
        byte[] key = crypto.deriveKey(PASSPHRASE, salt, 10000, CryptoService.KEY_LENGTH);
        // CFB with no padding keeps the ciphertext as long as details, which is what setRawSize
        // declares. cutShort drops one byte, so data and raw size disagree, and the test expects
        // error_invalid_image_data.
        byte[] sealed = crypto.encrypt(key, null, "AES/CFB/NoPadding", details);
        CipherInfo cipher = CipherInfo.newBuilder().setAlgorithm("AES").setRawSize(details.length)
                .setSalt(ByteString.copyFrom(salt)).setIterations(10000)
                .setEncryptedData(ByteString.copyFrom(cutShort ? Arrays.copyOf(sealed, sealed.length - 1) : sealed))
                .build();
        // Command 1 with an empty challenge carries a registration.
        return packet(1, RegistrationProto.newBuilder().setCipherInfo(cipher).build().toByteString(), "");
    }

    /** Scans a code from the controller through the camera stand-in; returns the scan screen. */
    ScanActivity scan(ControllerActivity controller, String code) {
        // Clicking scan starts ScanActivity for a result. The intent that click recorded opens the
        // scanner.
        controller.findViewById(R.id.scanButton).performClick();
        ScanActivity scanner = screens.open(ScanActivity.class, screens.forResult(controller).intent);
        // Feeds a decoded QR result straight to the scanner in place of a camera frame. settle
        // then lets the resulting work finish.
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
        screens.settle();
        return scanner;
    }

    /** Opens the registration screen a scan started and lets it work; returns its dialog. */
    AlertDialog register(ControllerActivity controller, String code) {
        scan(controller, code);
        // The next intent the app started, which must target DERegistrationActivity.
        Intent started = screens.next();
        assertEquals(DERegistrationActivity.class.getName(), started.getComponent().getClassName());
        screens.open(DERegistrationActivity.class, started);
        screens.settle();
        // The latest dialog, which holds either the success message or the refusal.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static SecureStore settings() throws Exception {
        return AppComponents.getInstance(RuntimeEnvironment.getApplication()).getSecureStore();
    }

    static DataStore store() throws Exception {
        return AppComponents.getInstance(RuntimeEnvironment.getApplication()).getDataStore();
    }

    ViewKeysActivity manageKeys(ControllerActivity controller) {
        // clickMenuItem returns false when the menu did not handle the item, so this fails if
        // manage keys is missing.
        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_manage_keys));
        return screens.open(ViewKeysActivity.class, screens.next());
    }

    /** Signs up, registers the system and opens manage keys. */
    ViewKeysActivity registeredInManageKeys() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        screens.press(register(controller, registrationCode(0, false)));
        return manageKeys(controller);
    }

    /**
     * Returns the list position of the DataEntry with this id, or -1 when there is none. The list
     * also holds HandlerItem headers, and the position is taken among all rows.
     */
    static int row(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DataEntry && ((DataEntry) item).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void registerBySystemCodeListsItInManageKeys() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        // A stale credential of the same server under another user. After the registration only
        // ENTRY may remain, so registering must replace entries of its server.
        new Credential(store(), RegistrationHandler.identPrefix + SERVER + "#bob", "old".getBytes(), "old").save();

        // A truncated ciphertext must be refused, and the store must keep bob's entry until a
        // valid code arrives.
        AlertDialog refused = register(controller, registrationCode(0, true));
        assertEquals(controller.getString(R.string.error_invalid_image_data), screens.message(refused));
        screens.press(refused);

        AlertDialog done = register(controller, registrationCode(0, false));
        assertEquals(controller.getString(R.string.reg_scanned_inserted_to_db_success), screens.message(done));
        screens.press(done);
        assertEquals(Arrays.asList(ENTRY), store().listEntries());

        ListView list = manageKeys(controller).findViewById(R.id.list_view);
        int row = row(list, ENTRY);
        // The default title joins system name and user name with an underscore.
        assertEquals("LAPTOP-7_alice", ((DataEntry) list.getItemAtPosition(row)).getTitle());
        // The row just before the entry is its handler's header, formatted with a count of 1 for
        // the single registration.
        assertEquals(controller.getString(R.string.list_title_deregistration_display, 1),
                ((HandlerItem) list.getItemAtPosition(row - 1)).getHandlerInfo().getFormattedMessage(controller));
    }

    @Test
    public void registrationKeepsAnotherServerWhoseIdStartsWithThisOne() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        // The id is SERVER followed by "9", so it begins with the same digits. Registration must
        // match the whole server id and not a mere prefix, and leave this entry alone.
        String other = RegistrationHandler.identPrefix + SERVER + "9#alice";
        new Credential(store(), other, "other".getBytes(), "other").save();
        screens.press(register(controller, registrationCode(0, false)));
        assertTrue(store().listEntries().containsAll(Arrays.asList(ENTRY, other)));
    }

    @Test
    public void codeWithAStrongerPolicyForcesAPinChange() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        String weaker = controller.getString(R.string.error_lesser_password_found,
                controller.getString(R.string.error_6_digits));
        // Sign-up with "1234" gives a PIN weaker than policy 1 requires, so the code is refused
        // and nothing is stored.
        AlertDialog refused = register(controller, registrationCode(1, false));
        assertEquals(weaker, screens.message(refused));
        screens.press(refused);
        assertTrue(store().listEntries().isEmpty());
        // The new policy is saved with the old one, and ForceChangePassword is set to
        // Authenticator.DEFAULT_VALUE. The next sign-in acts on that flag.
        assertEquals(Integer.valueOf(1), settings().getInteger("Authentication", "PasswordPolicy"));
        assertEquals(Integer.valueOf(0), settings().getInteger("Authentication", "OldPasswordPolicy"));
        assertEquals(Authenticator.DEFAULT_VALUE, settings().getInteger("Authentication", "ForceChangePassword"));

        // The next sign-in asks for the change first.
        LoginActivity login = screens.launch();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(weaker, screens.message(ask));
        screens.press(ask);
        // Confirming the warning at login starts GetCurrentPasswordActivity for a result, which
        // begins the PIN change.
        assertEquals(GetCurrentPasswordActivity.class.getName(),
                screens.forResult(login).intent.getComponent().getClassName());
    }

    @Test
    public void pinAlreadyAsStrongAsTheCodesPolicyNeedsNoChange() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        // Records a PIN strength of 1, which meets policy 1, so the same code as above is
        // accepted.
        settings().putNumber("Authentication", "CurrentPasswordStrength", 1);
        screens.press(register(controller, registrationCode(1, false)));
        assertEquals(Arrays.asList(ENTRY), store().listEntries());
        // PasswordPolicy stays 0 and no change is forced, since the PIN already meets the code's
        // policy.
        assertEquals(Integer.valueOf(0), settings().getInteger("Authentication", "PasswordPolicy"));
        assertNull(settings().getInteger("Authentication", "ForceChangePassword"));
    }

    @Test
    public void detailsShowTheRegistrationAndRenameIt() throws Exception {
        ViewKeysActivity keys = registeredInManageKeys();
        ListView list = keys.findViewById(R.id.list_view);
        // The position comes from row(), so the click hits the entry rather than its header. The
        // details screen is started for a result.
        list.performItemClick(null, row(list, ENTRY), 0);
        IntentForResult display = screens.forResult(keys);
        DERegistrationActivity details = screens.open(DERegistrationActivity.class, display.intent);

        EditText alias = details.findViewById(R.id.alias_text);
        assertEquals("LAPTOP-7_alice", alias.getText().toString());
        assertEquals("LAPTOP-7", ((TextView) details.findViewById(R.id.system_name_text)).getText().toString());
        assertEquals("alice", ((TextView) details.findViewById(R.id.user_name_text)).getText().toString());
        // The dates are checked only for being non-empty, because they depend on when the entry
        // was saved.
        assertFalse(((TextView) details.findViewById(R.id.enroll_date_text)).getText().toString().isEmpty());
        assertFalse(((TextView) details.findViewById(R.id.mod_date_text)).getText().toString().isEmpty());

        alias.setText("Alice's laptop");
        details.findViewById(R.id.reg_ok_button).performClick();
        assertTrue(details.isFinishing());
        // Robolectric does not deliver results between activities, so the details screen's result
        // is handed to manage keys here. The list then shows the new alias.
        shadowOf(keys).receiveResult(display.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals("Alice's laptop", ((DataEntry) list.getItemAtPosition(row(list, ENTRY))).getTitle());
    }

    @Test
    public void longPressDeletesTheRegistration() throws Exception {
        ViewKeysActivity keys = registeredInManageKeys();
        ListView list = keys.findViewById(R.id.list_view);
        // getChildAt uses the same index as the adapter, which holds only while no rows are
        // scrolled off the top.
        list.getChildAt(row(list, ENTRY)).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The long-press menu must list delete first, since item 0 is clicked next.
        assertEquals(keys.getString(R.string.delete_entry), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        screens.settle();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the entry by its title.
        assertEquals(keys.getString(R.string.warn_delete_entry, "LAPTOP-7_alice"), screens.message(confirm));
        screens.press(confirm);
        assertTrue(store().listEntries().isEmpty());
        assertEquals(keys.getString(R.string.delete_entry_success), ShadowToast.getTextOfLatestToast());
    }
}
