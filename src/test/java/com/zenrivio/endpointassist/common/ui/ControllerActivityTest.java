/*
 * Robolectric tests of screens reached from the controller once a PIN is set. They cover a
 * password change through GetCurrentPasswordActivity and LoginActivity, a change whose store
 * unlock throws, a forced change, the theme menu, the About licence and links, the log screen, an
 * empty Manage Keys list, and a scan of a foreign QR code. Every test begins with
 * screens.signUp("1234"), and tearDown resets AppComponents after each one. settings() reads the
 * secure store of whichever components exist at the moment it is called.
 */
package com.zenrivio.endpointassist.common.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.RegistrationHandler;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.auth2.PasswordOperations;
import com.zenrivio.endpointassist.common.datastore.Credential;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

    /**
     * Shared by the helper and each test, so forResult and next see what earlier steps launched.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        AppComponents.reset();
    }

    private static SecureStore settings() throws Exception {
        return AppComponents.getInstance(RuntimeEnvironment.getApplication()).getSecureStore();
    }

    /** Types into the current-password screen and presses OK; returns the error shown, if any. */
    private CharSequence checkCurrent(GetCurrentPasswordActivity screen, String pin) {
        // The field gets focus before OK is clicked, as it would after typing. The screen is
        // settled before getError is read, and callers treat that value as the error shown.
        EditText field = screen.findViewById(R.id.currPassword);
        field.setText(pin);
        shadowOf(screen).setCurrentFocus(field);
        screen.findViewById(R.id.okCurrPassword).performClick();
        screens.settle();
        return field.getError();
    }

    @Test
    public void changePassword() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        DataStore store = AppComponents.getInstance(controller).getDataStore();
        // Saved under the old PIN and checked at the end to still be readable after the change.
        new Credential(store, "note", "kept".getBytes(), "note").save();

        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_change_pwd));
        IntentForResult check = screens.forResult(controller);
        GetCurrentPasswordActivity current = screens.open(GetCurrentPasswordActivity.class, check.intent);
        // A wrong current PIN shows the incorrect-password error, keeps the screen open and counts
        // one login attempt.
        assertEquals(current.getString(R.string.error_incorrect_password), checkCurrent(current, "9999").toString());
        assertFalse(current.isFinishing());
        assertEquals(Integer.valueOf(1), settings().getInteger("Authentication", "LoginAttempts"));
        checkCurrent(current, "1234");
        assertTrue(current.isFinishing());

        // Robolectric does not deliver activity results itself, so the check screen's result is
        // handed to the controller by hand. The controller then asks for the change screen in
        // changePasswdMode.
        shadowOf(controller).receiveResult(check.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        IntentForResult change = screens.forResult(controller);
        assertTrue(change.intent.getBooleanExtra("changePasswdMode", false));
        LoginActivity login = screens.open(LoginActivity.class, change.intent);
        // Reusing the current PIN as the new one is refused, with the reused-password error shown
        // on the PIN field.
        screens.submit(login, "1234", "1234");
        EditText pin = login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.error_reused_password), pin.getError().toString());
        screens.submit(login, "5678", "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // A fresh login with the old PIN starts nothing, while the new PIN starts the controller.
        LoginActivity again = screens.launch();
        screens.submit(again, "1234", null);
        assertNull(screens.next());
        screens.submit(again, "5678", null);
        assertEquals(ControllerActivity.class.getName(), screens.next().getComponent().getClassName());
        // The store is taken again from the new components, and the note saved before the change
        // keeps its bytes.
        store = AppComponents.getInstance(again).getDataStore();
        assertArrayEquals("kept".getBytes(), store.getEntry("note", true).getEncryptedBlob());
    }

    @Test
    public void changeWhoseKeyCannotBeStoredIsNotReportedDone() throws Exception {
        screens.signUp("1234");
        // Opens the change screen directly, with the current PIN passed as an extra.
        LoginActivity login = screens.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginActivity.class).putExtra("changePasswdMode", true).putExtra("currentPasswd", "1234"));
        PasswordOperations real = login.passwordOperations;
        // The wrapper forwards setting and changing the password to the real object but throws
        // from unlockStore, so the change itself runs and only the unlock fails.
        login.passwordOperations = new PasswordOperations() {
            public void setNewPassword(String p) { real.setNewPassword(p); }
            public void setOldPassword(String p) { real.setOldPassword(p); }
            public boolean changePassword() throws ErrorCodeException { return real.changePassword(); }
            public boolean unlockStore(byte[] key) {
                throw new ErrorCodeRuntimeException(StringResources.error_db_insert_config, ErrorCode.Generic);
            }
        };
        screens.submit(login, "5678", "5678");
        // The screen must stay open and show the exception's string resource as the error on the
        // PIN field.
        assertFalse(login.isFinishing());
        EditText pin = login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.error_db_insert_config), pin.getError().toString());
    }

    @Test
    public void forcedChangeLeadsThroughTheCurrentPassword() throws Exception {
        screens.signUp("1234");
        // Stores the flag with Authenticator.DEFAULT_VALUE so that the next login asks for a
        // change.
        settings().putNumber("Authentication", "ForceChangePassword", Authenticator.DEFAULT_VALUE);

        LoginActivity login = screens.launch();
        // Confirms the dialog the login screen shows by clicking its positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        screens.settle();
        IntentForResult check = screens.forResult(login);
        GetCurrentPasswordActivity current = screens.open(GetCurrentPasswordActivity.class, check.intent);
        checkCurrent(current, "1234");
        // The check result is passed back by hand, after which the login screen requests the
        // change screen.
        shadowOf(login).receiveResult(check.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        LoginActivity change = screens.open(LoginActivity.class, screens.forResult(login).intent);
        screens.submit(change, "4321", "4321");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // A completed change removes the flag.
        assertNull(settings().getInteger("Authentication", "ForceChangePassword"));

        // The controller asks for the change too while the flag is stored.
        settings().putNumber("Authentication", "ForceChangePassword", Authenticator.DEFAULT_VALUE);
        ControllerActivity controller = screens.open(ControllerActivity.class,
                new Intent(login, ControllerActivity.class).putExtra(AppComponents.loginStatusTag, true));
        Intent prompt = screens.forResult(controller).intent;
        assertEquals(GetCurrentPasswordActivity.class.getName(), prompt.getComponent().getClassName());
        // The check request is answered as cancelled, so the controller's pending result is
        // delivered.
        shadowOf(controller).receiveResult(prompt, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void themeMenuStoresTheThemeAndOffersTheOther() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        // Before any choice, the menu has no light item.
        assertNull(shadowOf(controller).getOptionsMenu().findItem(R.id.action_theme_light));
        // Choosing dark finishes the controller and stores ThemeId 0.
        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_theme_dark));
        assertTrue(controller.isFinishing());
        assertEquals(Integer.valueOf(0), settings().getInteger("ThemeSettings", "ThemeId"));

        // The next started screen is the controller again. It offers light instead of dark, and
        // its theme resolves isLightTheme to 0, meaning false.
        ControllerActivity dark = screens.open(ControllerActivity.class, screens.next());
        assertNull(shadowOf(dark).getOptionsMenu().findItem(R.id.action_theme_dark));
        assertNotNull(shadowOf(dark).getOptionsMenu().findItem(R.id.action_theme_light));
        TypedValue light = new TypedValue();
        dark.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    @Test
    public void aboutShowsVersionLicenceAndLinks() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_about));
        AboutActivity about = screens.open(AboutActivity.class, shadowOf(controller).getNextStartedActivity());
        // The version line is only checked to contain a "v".
        assertTrue(((TextView) about.findViewById(R.id.decode_status_message)).getText().toString().contains("v"));

        // Robolectric's MimeTypeMap starts empty, so the pdf type is added for the app to find.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        about.findViewById(R.id.license_text).performClick();
        screens.settle();
        Intent viewer = screens.next();
        // The licence opens as a view intent on a content URI with read permission granted. The
        // URI must resolve to data whose first four bytes are the PDF header.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream pdf = about.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF", new String(pdf.readNBytes(4)));
        }

        // The links are tried on an About opened with the login flag set. Each link opens the URL
        // from its string resource.
        AboutActivity links = screens.open(AboutActivity.class, new Intent(about, AboutActivity.class)
                .putExtra(AppComponents.loginStatusTag, true));
        links.findViewById(R.id.copyright_text).performClick();
        assertEquals(Uri.parse(links.getString(R.string.eula_url)), screens.next().getData());
        links.findViewById(R.id.privacy_text).performClick();
        assertEquals(Uri.parse(links.getString(R.string.privacy_url)), screens.next().getData());
    }

    @Test
    public void logScreenShowsPushedLinesAndClears() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        // The controller menu has no logger item, so the log screen is opened by intent instead.
        assertNull(shadowOf(controller).getOptionsMenu().findItem(R.id.action_logger));
        LogActivity log = screens.open(LogActivity.class, new Intent(controller, LogActivity.class)
                .putExtra(AppComponents.loginStatusTag, true));
        // Handlers get this Messenger from notifyLogActivityStartup.
        Field handler = LogActivity.class.getDeclaredField("logHandler");
        handler.setAccessible(true);
        new Messenger((Handler) handler.get(null)).send(Message.obtain(null, 0, "line from a handler"));
        screens.settle();
        ListView lines = log.findViewById(R.id.in);
        // After settling, the pushed line is the last item in the list.
        assertEquals("line from a handler", lines.getAdapter().getItem(lines.getAdapter().getCount() - 1));
        log.findViewById(R.id.clearLogsButton).performClick();
        // Clearing empties the adapter straight away, with no settle needed.
        assertEquals(0, lines.getAdapter().getCount());
    }

    @Test
    public void manageKeysWithNoEntriesShowsTheEmptyText() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        assertTrue(shadowOf(controller).clickMenuItem(R.id.action_manage_keys));
        ViewKeysActivity keys = screens.open(ViewKeysActivity.class, shadowOf(controller).getNextStartedActivity());
        // With no entries, the empty text is visible and the list has no items.
        assertEquals(View.VISIBLE, keys.findViewById(R.id.empty_text).getVisibility());
        assertEquals(0, ((ListView) keys.findViewById(R.id.list_view)).getCount());

        // An entry stored later shows on the next refresh.
        new Credential(AppComponents.getInstance(keys).getDataStore(),
                RegistrationHandler.identPrefix + "1700000000#bob", "k".getBytes(), "bob").save();
        // refreshList reads the store again; afterwards the list is shown and the empty text is
        // gone.
        keys.refreshList();
        assertEquals(View.VISIBLE, keys.findViewById(R.id.list_view).getVisibility());
        assertEquals(View.GONE, keys.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void scanOfAForeignCodeShowsInvalidImageData() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        controller.findViewById(R.id.scanButton).performClick();
        IntentForResult scan = screens.forResult(controller);
        ScanActivity scanner = screens.open(ScanActivity.class, scan.intent);
        // Text that does not decode as one of the app's codes shows the invalid-image-data dialog.
        scanner.handleDecode(new Result("not a code of this app", null, null, BarcodeFormat.QR_CODE), null, 1f);
        screens.settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(scanner.getString(R.string.error_invalid_image_data), message.getText().toString());
        // Back then closes the scanner.
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
    }
}
