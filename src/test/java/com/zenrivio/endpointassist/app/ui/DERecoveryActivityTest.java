/*
 * Tests the recovery path end to end. A user signs up and registers through the registration
 * test's helpers, then scans a recovery code whose challenge carries a timestamp, and the dialog
 * of the recovery screen is checked. This class holds its own DERegistrationActivityTest and uses
 * that object's Screens, so both work on one entry store, which is emptied before and after each
 * test. A timestamp matching no registration gives an error. One equal to the registered server id
 * gives the key, which RecoveryKeyCodec recomputes for comparison.
 */
package com.zenrivio.endpointassist.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.google.protobuf.ByteString;
import com.zenrivio.b.b.a.codec.Base32Codec;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.ui.ControllerActivity;
import com.zenrivio.endpointassist.common.ui.ScanActivity;
import com.zenrivio.endpointassist.common.ui.Screens;
import com.zenrivio.recovery.common.util.codec.Checksum;
import com.zenrivio.recovery.key.RecoveryKeyCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class DERecoveryActivityTest {

    private final DERegistrationActivityTest registration = new DERegistrationActivityTest();
    private final Screens screens = registration.screens;

    @Before
    @After
    public void clearEntries() throws Exception {
        registration.clearEntries();
    }

    /**
     * A challenge for a 128-bit key: sizes, the timestamp and 16 payload bytes, then their checksum,
     * all little-endian, in Base32 without padding.
     */
    private static String challenge(int timestamp) {
        // 23 bytes: one size byte, a 4-byte timestamp and 16 payload bytes make 21, and a 2-byte
        // checksum follows.
        ByteBuffer data = ByteBuffer.allocate(23).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) (1 << 4 | 16 / 4)).putInt(timestamp).put("sixteen byte iv!".getBytes());
        // The checksum covers only the first 21 bytes. It is seeded by an update over no data, and
        // its low 16 bits fill the last two bytes.
        data.putShort((short) Checksum.update(Checksum.update(0, null, 0), data.array(), 0, 21));
        return Base32Codec.encode(data.array());
    }

    /** Scans a recovery code for the timestamp; returns the dialog the recovery screen shows. */
    private AlertDialog recover(ControllerActivity controller, int timestamp) {
        // Command 2 with an empty payload. The challenge is the Base32 text after a "QR" prefix.
        ScanActivity scanner = registration.scan(controller,
                DERegistrationActivityTest.packet(2, ByteString.EMPTY, "QR" + challenge(timestamp)));
        IntentForResult started = screens.forResult(scanner);
        assertEquals(DERecoveryActivity.class.getName(), started.intent.getComponent().getClassName());
        screens.open(DERecoveryActivity.class, started.intent);
        screens.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void recoveryCodeShowsTheKeyOfTheRegistrationInLines() throws Exception {
        ControllerActivity controller = screens.signUp("1234");
        screens.press(registration.register(controller, DERegistrationActivityTest.registrationCode(0, false)));

        // 1600000000 differs from SERVER (1700000000), so no registration matches and the screen
        // reports an uninitialised user.
        AlertDialog unknown = recover(controller, 1600000000);
        assertEquals(controller.getString(R.string.error_user_not_initialized), screens.message(unknown));
        screens.press(unknown);

        String shown = screens.message(recover(controller, Integer.parseInt(DERegistrationActivityTest.SERVER)));
        RecoveryKeyCodec codec = new RecoveryKeyCodec();
        codec.setMode(2);
        codec.setKeyType(4);
        codec.setChallengeCode(challenge(Integer.parseInt(DERegistrationActivityTest.SERVER)));
        String key = codec.getEncryptedRecoveryKey(DERegistrationActivityTest.DRIVE_KEY,
                DERegistrationActivityTest.RECOVERY_AES_KEY, DERegistrationActivityTest.KEY_INFO);
        assertTrue(shown.startsWith("LINE 1: ") && shown.contains("\nLINE 3: "));
        // Removing the "LINE n: " labels, dashes and whitespace must give back the codec's key
        // exactly.
        assertEquals(key, shown.replaceAll("LINE \\d+: |[-\\s]", ""));
    }
}
