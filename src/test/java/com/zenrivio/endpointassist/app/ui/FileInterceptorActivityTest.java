/*
 * Checks how files opened from other apps are routed and handled. Encrypted files go to
 * FRPDecryptActivity, which asks for a sign-in, decrypts, and passes the result to a viewer.
 * Enrolment files go to FileBasedVoyagerInitEnrollmentActivity, which starts a scan enrolment
 * after sign-in. Server, store, settings, user and screen helpers come from KeyServerScreens, and
 * keyRow is read only after enrolled(). Files are resolved through the package manager, so routing
 * also tests the app's intent filters. Login results are passed back by hand with receiveResult.
 */
package com.zenrivio.endpointassist.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrivio.conduit.server.ConduitCommands;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.auth.KeyRecord;
import com.zenrivio.endpointassist.app.handlers.FRPKeysHandler;
import com.zenrivio.endpointassist.app.services.FileEventRecord;
import com.zenrivio.endpointassist.common.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

public class FileInterceptorActivityTest extends KeyServerScreens {

    /** A file in another app's storage, opened with a VIEW intent as Android delivers it. */
    private Intent view(String name, byte[] content) throws Exception {
        // The file is real, so later steps can read its header and body through the Uri.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // Resolves the VIEW intent the way the system would. A filter that stops matching makes
        // the route() assertion fail.
        ActivityInfo target = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        return view.setClassName(target.packageName, target.name);
    }

    /** Routes the file and returns the screen it goes to, started from the intent the app sent. */
    private Intent route(Intent view) {
        assertEquals(FileInterceptorActivity.class.getName(), view.getComponent().getClassName());
        // setup runs create, start and resume, so the interceptor decides and starts its target
        // before screens.next() is read.
        Robolectric.buildActivity(FileInterceptorActivity.class, view).setup();
        return screens.next();
    }

    /** An encrypted file: a 512-byte header naming the key's GUID in braces, then the body. */
    private static byte[] encryptedFile(String guid, byte[] key, byte[] plain) throws Exception {
        // The header is exactly 512 bytes of spaces, with "FRP{guid}" at its start. The encrypted
        // chunks begin right after it.
        byte[] header = new byte[512];
        Arrays.fill(header, (byte) ' ');
        byte[] name = ("FRP{" + guid + "}").getBytes();
        System.arraycopy(name, 0, header, 0, name.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(ConduitCommands.encryptChunks(key, new byte[16], plain));
        return out.toByteArray();
    }

    /** Opens the decrypt screen and signs in with the PIN at the login screen it asks for. */
    private FRPDecryptActivity openAndSignIn(Intent decrypt, String pin) {
        FRPDecryptActivity screen = screens.open(FRPDecryptActivity.class, decrypt);
        // The decrypt screen starts the login for a result and marks it with LoginWithoutApp.
        Intent login = screens.forResult(screen).intent;
        assertTrue(login.getBooleanExtra("LoginWithoutApp", false));
        LoginActivity signIn = screens.open(LoginActivity.class, login);
        screens.submit(signIn, pin, null);
        // A wrong PIN leaves the login open, so no result is passed on and the decrypt screen
        // keeps waiting. The wrong-PIN case checks exactly that.
        if (signIn.isFinishing()) {
            shadowOf(screen).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            // Android resumes the screen right after it hands on the result.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
            screens.settle();
        }
        return screen;
    }

    /** The file key as FRPKeysHandler stored it from the server's answer. */
    private byte[] storedKey() throws Exception {
        // Reads the key from the stored record of keyRow, so the test file is encrypted with the
        // very key the app will look up.
        return KeyRecord.parse(new ByteArrayInputStream(store.getEntry(keyRow, true).getEncryptedBlob())).getEncryptedKey();
    }

    @Test
    public void decryptsAFileWithAKeyTheServerIssued() throws Exception {
        enrolled();
        // The GUID is keyRow without FRPKeysHandler.keyDataPrefix, which is the form the header
        // names.
        String guid = keyRow.substring(FRPKeysHandler.keyDataPrefix.length());
        byte[] key = storedKey();
        byte[] plain = new byte[1300];
        new Random(1).nextBytes(plain);
        // Maps pdf to application/pdf and adds a viewer for that type. Once the suffix is removed,
        // report.pdf then has an app to open it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        Intent decrypt = route(view("report.pdf.frpenc", encryptedFile(guid, key, plain)));
        assertEquals(FRPDecryptActivity.class.getName(), decrypt.getComponent().getClassName());
        FRPDecryptActivity screen = openAndSignIn(decrypt, "1234");

        // The started intent is the viewer's VIEW. The grant flag lets it read the decrypted
        // content through its Uri.
        Intent shown = screens.next();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("application/pdf", shown.getType());
        assertTrue((shown.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(shown.getData())) {
            assertArrayEquals(plain, in.readAllBytes());
        }
        // The plain copy stays in files dir under the name without the encrypted suffix.
        assertTrue(new File(app.getFilesDir(), "report.pdf").exists());
        assertTrue(screen.isFinishing());
        // The newest file event must name the decrypted file and be enabled. A scheduled alarm
        // must also exist.
        FileEventRecord[] events = FileEventRecord.loadRecords(settings);
        assertEquals("report.pdf", events[events.length - 1].getName());
        assertTrue(events[events.length - 1].isEnabled());
        assertFalse(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void decryptRefusesAnUnknownKeyAMissingViewerAndAWrongPin() throws Exception {
        // Issued through user.issueKey before enrolment. Like the all-zero GUID, it must find no
        // usable key after sign-in.
        String expired = user.issueKey("Old", "SUCCESS", 1000);
        enrolled();
        String guid = keyRow.substring(FRPKeysHandler.keyDataPrefix.length());
        byte[] key = storedKey();

        for (String other : new String[] {"00000000-0000-0000-0000-000000000000", expired}) {
            // Clears toasts so each loop pass checks only its own message.
            ShadowToast.reset();
            FRPDecryptActivity screen = openAndSignIn(route(view("a.pdf.frpenc", encryptedFile(other, key, new byte[64]))), "1234");
            assertEquals(app.getString(R.string.no_key_for_decrypt), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            assertFalse(new File(app.getFilesDir(), "a.pdf").exists());
        }

        // No MIME mapping or viewer exists for xyz, so decryption ends in no_app_to_view.
        FRPDecryptActivity noViewer = openAndSignIn(route(view("b.xyz.frpenc", encryptedFile(guid, key, new byte[64]))), "1234");
        assertEquals(app.getString(R.string.no_app_to_view), ShadowToast.getTextOfLatestToast());
        assertTrue(noViewer.isFinishing());

        // With PIN 9999 the login never finishes. The screen stays open and writes no c.pdf.
        FRPDecryptActivity locked = openAndSignIn(route(view("c.pdf.frpenc", encryptedFile(guid, key, new byte[64]))), "9999");
        assertFalse(locked.isFinishing());
        assertFalse(new File(app.getFilesDir(), "c.pdf").exists());
    }

    @Test
    public void enrolsFromAnEnrolmentFile() throws Exception {
        signUp();
        // A code() text saved as a .mea file is routed to the file-based enrolment screen.
        Intent enrol = route(view("corp.mea", code().getBytes()));
        assertEquals(FileBasedVoyagerInitEnrollmentActivity.class.getName(), enrol.getComponent().getClassName());
        FileBasedVoyagerInitEnrollmentActivity screen = screens.open(FileBasedVoyagerInitEnrollmentActivity.class, enrol);
        Intent login = screens.forResult(screen).intent;
        LoginActivity signIn = screens.open(LoginActivity.class, login);
        screens.submit(signIn, "1234", null);
        shadowOf(screen).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        screens.settle();

        Intent scan = started(VoyagerEnrollmentActivity.class);
        assertEquals("SCAN", scan.getStringExtra("COMMAND"));
        // Before it starts the scan, the enrolment screen records ENROLLMENT_FLAG_VALUE under
        // FILE_ENROLLMENT_KEY.
        assertEquals(Integer.valueOf(FileBasedVoyagerInitEnrollmentActivity.ENROLLMENT_FLAG_VALUE),
                settings.getInteger("Authentication", FileBasedVoyagerInitEnrollmentActivity.FILE_ENROLLMENT_KEY));
        screens.open(VoyagerEnrollmentActivity.class, scan);
        screens.settle();
        assertTrue(dialog().isShowing());
        // Answering the dialog with PASSWORD lets the enrolment service reply with
        // frp_enroll_success.
        answer(PASSWORD);
        assertEquals(app.getString(R.string.frp_enroll_success), screens.message(reply(
                com.zenrivio.endpointassist.app.services.VoyagerEnrollmentService.class)));

        // A 200 KiB .mea file of zero bytes is still routed to the enrolment screen, but after
        // sign-in it must start no scan enrolment.
        FileBasedVoyagerInitEnrollmentActivity large = screens.open(FileBasedVoyagerInitEnrollmentActivity.class,
                route(view("large.mea", new byte[200 * 1024])));
        login = screens.forResult(large).intent;
        signIn = screens.open(LoginActivity.class, login);
        screens.submit(signIn, "1234", null);
        shadowOf(large).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        screens.settle();
        assertNull(started(VoyagerEnrollmentActivity.class));
    }

    @Test
    public void routesByTheExtensionWhateverItsCase() throws Exception {
        signUp();
        // A .txt file has no handler. The interceptor shows error_generic and starts nothing.
        File other = new File(app.getCacheDir(), "notes.txt");
        Files.write(other.toPath(), new byte[1]);
        Robolectric.buildActivity(FileInterceptorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(other))).setup();
        assertEquals(app.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertNull(screens.next());

        // The file is never written, because routing looks only at the name. The upper-case
        // extension still reaches the decrypt screen.
        Intent upper = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "REPORT.PDF.FRPENC")));
        Robolectric.buildActivity(FileInterceptorActivity.class, upper).setup();
        assertEquals(FRPDecryptActivity.class.getName(), screens.next().getComponent().getClassName());
        // Only the encrypted suffix is removed, and the rest of the name keeps its case.
        assertEquals("REPORT.PDF", new FRPDecryptActivity().removeEncryptedSuffix("REPORT.PDF.FRPENC"));
    }
}
