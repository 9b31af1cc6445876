/*
 * Shows a recovery key rebuilt from image data passed to the activity. onCreate decodes the
 * "MESSAGE" extra into imageData, gets the data store and starts one background HandleTask. The
 * task calls decodeImage, which parses the image, finds the first stored entry whose title matches
 * the challenge code and formats the derived key into decodedText. onPostExecute then shows either
 * that text or an error taken from the shared security context. The static handleTask, guarded by
 * the class lock, is shared by every instance; onPause and onBackPressed cancel and clear it.
 */
package com.zenrivio.endpointassist.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.RegistrationHandler;
import com.zenrivio.endpointassist.app.util.ActivityLauncher;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.proto.ProtoReader;
import com.zenrivio.endpointassist.proto.RegistrationDetails;
import com.zenrivio.recovery.key.RecoveryKeyCodec;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Recovers the key from the QR code image data passed in the "MESSAGE" extra
 * and displays it.
 */
public class DERecoveryActivity extends BaseActivity {
    public static final Integer CHALLENGE_TYPE = 2;
    /**
     * Holds the bytes from the "MESSAGE" extra after one Base64 decode in onCreate; decodeImage
     * runs a second Base64 decode over them. It stays null when the intent has no extras.
     */
    private byte[] imageData;
    private DataStore dataStore;
    /**
     * Written by decodeImage on the background thread and read by onPostExecute only when the
     * task's result is true.
     */
    String decodedText;
    /**
     * At most one task exists for the whole class, so an activity created while a task runs does
     * not start another.
     */
    static HandleTask handleTask = null;

    /**
     * Splits the key into lines of up to five dash-separated groups of four
     * characters and pads the result with spaces.
     * 
     * @param key
     * @return the formatted key
     */
    @SuppressLint("DefaultLocale")
    private String formatAsLines(String key) {
        key = key.toUpperCase();
        final StringBuilder sb = new StringBuilder("LINE 1: ");
        final int length = key.length();
        for (int i = 0, lineIndex = 0; i < length; lineIndex++) {
            if (lineIndex != 0) {
                sb.append("\nLINE " + (lineIndex + 1) + ": ");
            }
            StringBuilder line = new StringBuilder();
            for (int group = 0; group < 5; group++) {
                if (group != 0) {
                    line.append('-');
                }
                for (int j = 0; j < 4; j++, i++) {
                    if (i < length) {
                        line.append(key.substring(i, i + 1));
                    } else {
                        line.append(" ");
                    }
                }
                if (i >= length) {
                    break;
                }
            }
            sb.append(line);
        }
        int remainder = sb.length();
        int blocks = remainder / 25;
        remainder = remainder - blocks * 25;
        for (int i = 0; i < 24 - remainder; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Decodes the image data, looks up the matching data store entry and
     * derives the recovery key to display.
     * 
     * @throws ErrorCodeException
     */

    public boolean decodeImage() throws ErrorCodeException {
        // Any IOException from parsing becomes InvalidImageData, with the cause kept.
        byte[] imageBytes = Base64.decodeBase64(imageData);
        ByteArrayInputStream bis = new ByteArrayInputStream(imageBytes);

        // parse image from protobuf
        ProtoReader reader;
        try {
            reader = ProtoReader.parseFrom(bis);
        } catch (IOException e) {
            throw new ErrorCodeException(R.string.error_invalid_image_data, e,
                    ErrorCode.InvalidImageData);
        }

        // The challenge bytes become a String in the platform default charset, and the first two
        // characters are dropped. This line is outside the try below, so its exceptions are not
        // mapped to an error code.
        String challengeCode = new String(reader.getChallengeCode().toByteArray()).substring(2);
        Log.d(AppComponents.logTag, "Challenge code from image: " + challengeCode);

        RecoveryKeyCodec recoveryKeyCodec = new RecoveryKeyCodec();
        recoveryKeyCodec.setMode(2);
        recoveryKeyCodec.setKeyType(4);

        boolean foundDataEntry = false;

        try {
            // The challenge code must be set before getTimestamp is read, because the timestamp
            // forms part of the entry title prefix.
            recoveryKeyCodec.setChallengeCode(challengeCode);

            String dataEntryPattern = "MfeEpeImageData.1.0#" + RegistrationHandler.version + "#" + recoveryKeyCodec.getTimestamp();
            List<String> entries = dataStore.listEntries();
            // Cancellation is checked once, after the store is listed and before any entry is
            // fetched or decrypted; a cancelled task returns false.
            if(handleTask.isCancelled())
            {
                return foundDataEntry;
            }

            if (NullChecks.isNotNull(entries) && entries.size() > 0) {
                for (String entryTitle : entries) {
                    // Titles are matched by prefix, and only the first match is used; any later
                    // matches are ignored.
                    if (entryTitle.startsWith(dataEntryPattern)) {
                        // found a match -- fetch the entry
                        DataEntry entry = this.dataStore.getEntry(entryTitle, true);
                        RegistrationDetails details = RegistrationDetails.parseFrom(new ByteArrayInputStream(entry.getEncryptedBlob()));

                        byte[] salt = details.getSalt().toByteArray();
                        String recoveryKey = recoveryKeyCodec.getEncryptedRecoveryKey(details.getEncryptedKey().toByteArray(), salt, details.getKeyInfo().toByteArray());
                        decodedText = formatAsLines(recoveryKey);

                        entry.reset();
                        foundDataEntry = true;
                        break;
                    }
                }
            }
            // Finding no match, including an empty or null entry list, is reported as
            // UserNotInitialized, and the catch below rethrows it as is.
            if (!foundDataEntry) {
                throw new ErrorCodeException(R.string.error_user_not_initialized, ErrorCode.UserNotInitialized);
            }
        } 
        catch (ErrorCodeException e) {
            Log.d(AppComponents.logTag, "ERROR in decode", e);
            throw e;
        }
        catch (ErrorCodeRuntimeException e) {
            Log.d(AppComponents.logTag, "ERROR in decode", e);
            throw e;
        }
        catch (Exception e) {
            Log.d(AppComponents.logTag, "ERROR in decode", e);
            throw new ErrorCodeException(R.string.error_invalid_image_data, ErrorCode.InvalidImageData);
        }

        return foundDataEntry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the bundle is missing or the data store cannot be got, only a toast is shown. The
        // task still starts below, with those fields left null.
        ActivityLauncher.registerExemptActivities();
        setContentView(R.layout.activity_progress_display);
        Bundle bundle = this.getIntent().getExtras();

        // we need to have the message to be able to read the image
        if (NullChecks.isNotNull(bundle)) {
            imageData = CodecUtils.decodeBase64(bundle.getString("MESSAGE"));
            try {
                this.dataStore = AppComponents.getInstance(this).getDataStore();
            } catch (ErrorCodeException e) {
                Log.d(AppComponents.logTag, getString(R.string.error_generic));
                DialogHelper.showToast(R.string.error_generic, this, false);
            }
        } else {
            DialogHelper.showToast(R.string.error_generic, this, false);
        }
        synchronized (DERecoveryActivity.class) {
            if (handleTask == null) {
                handleTask = new HandleTask(this);
                handleTask.execute((Void) null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (DERecoveryActivity.class) {
            if (handleTask != null) {
                handleTask.cancel(true);
                handleTask = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        synchronized (DERecoveryActivity.class) {
            if (handleTask != null) {
                handleTask.cancel(true);
                handleTask = null;
            }
        }
    }

    static class HandleTask extends AsyncTask<Void, Void, Boolean> {
        final DERecoveryActivity activity;

        public HandleTask(DERecoveryActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            AppComponents components = null;
            boolean result = false;
            try {
                components = AppComponents.getInstance(activity);
                // Failures reach the UI only through the security context's error. The Boolean
                // result just says whether a key was found.
                result = activity.decodeImage();

                if (isCancelled()) {
                    // task has been cancelled
                    return false;
                }
            } catch (ErrorCodeException e) {
                if (components != null && components.getSecurityContext() != null) {
                    components.getSecurityContext().setError(e);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result with no stored error message is treated as success: the login status
            // goes back to the caller with RESULT_OK and the activity finishes.
            if (!result) {
                String errorMessage = "";
                try {
                    errorMessage = AppComponents.getInstance(activity).getSecurityContext().getErrorMessage();
                } catch (ErrorCodeException e) {
                    DialogHelper.showToast(R.string.error_generic, activity.getBaseContext(), false);
                }
                if (!CodecUtils.isBlank(errorMessage)) {
                    DialogHelper.showBlockingDialog(errorMessage, activity, BaseActivity.isAuthenticated());
                } else {
                    // post the status to the application class
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(AppComponents.loginStatusTag, true);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            } else {
                // Shows the formatted key from decodedText in a blocking dialog.
                DialogHelper.showBlockingDialog(activity.decodedText, activity, BaseActivity.isAuthenticated());
            }
            synchronized (DERecoveryActivity.class) {
                // Clears the shared reference under the class lock only once the task has
                // finished, so a later onCreate can start a new one.
                DERecoveryActivity.handleTask = null;
            }

        }
    }
}
