/*
 * Decrypts an encrypted file handed in by URI and opens the plain copy in another app. onCreate
 * locks the key store, opens the stream and reads a key GUID from its header. onResume sends the
 * user to LoginActivity while the store is locked, and onActivityResult then searches the unlocked
 * store for a matching usable key. LaunchTask decrypts the rest of the stream into the app's files
 * directory on a background thread, then logs the access and starts a viewer through a
 * FileProvider URI on the main thread. Clearing fileName before finishing makes onResume close the
 * activity instead of asking for login again.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.FRPKeysHandler;
import com.zenrivio.endpointassist.app.auth.KeyRecord;
import com.zenrivio.endpointassist.app.services.FRPCleanupManager;
import com.zenrivio.endpointassist.app.services.FileEventRecord;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class FRPDecryptActivity extends Activity {

    /**
     * Request code sent with the login request in onResume and matched in onActivityResult.
     */
    public static int decryptRequestCode = 450;
    DataStore keyStore;
    /**
     * GUID read from the encrypted file's header in onCreate; compared case-insensitively against
     * stored key records and written into every access log record.
     */
    private String keyGuid;

    private SecureStore accessStore;
    String fileName;

    /**
     * Opened in onCreate and read again by LaunchTask, which continues from wherever the header
     * read stopped.
     */
    InputStream fileStream;
    /**
     * Copy of the matching record's key; LaunchTask fills it with zeros once decryption ends,
     * whether it succeeded or not.
     */
    byte[] decryptionKey;

    /**
     * Passed as the IV argument for every chunk decrypted in decryptFile.
     */
    static final byte[] zeroIv = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    /**
     * Assigned only in onActivityResult, so LaunchTask can only run after a key lookup there.
     */
    CryptoService cipherHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays true when login failed or an exception occurred, so the failure is logged and the
        // activity closed at the end; the branches that hand off to LaunchTask or show their own
        // toast set it false.
        boolean exitActivity = true;
        if (requestCode == decryptRequestCode) {
            // Only an OK result carrying a true login-status extra continues; anything else falls
            // through to the failure logging below.
            if ((resultCode == RESULT_OK) && data.hasExtra(AppComponents.loginStatusTag) && data.getBooleanExtra(AppComponents.loginStatusTag, false)) {
                try {
                    // Components are fetched again because onPause reset them when LoginActivity
                    // came to the front.
                    AppComponents appComponents = AppComponents.getInstance(this);
                    keyStore = appComponents.getDataStore();
                    cipherHelper = appComponents.getCryptoService();
                    accessStore = appComponents.getSecureStore();
                    boolean foundKey = false;

                    if (!keyStore.isUnlocked()) {
                        throw new ErrorCodeException(ErrorCode.DataStoreLocked);
                    }
                    // Only entries with the key-data prefix are parsed; the first record that
                    // matches the GUID, is not expired and has status SUCCESS in any case wins and
                    // ends the scan.
                    List<String> keysFileNames = keyStore.listEntries();
                    for (String keyFileName: keysFileNames) {
                        if (keyFileName.startsWith(FRPKeysHandler.keyDataPrefix)) {
                            // Check if this key matches the KeyGuid of the file
                            DataEntry entry = null;
                            ByteArrayInputStream is = null;
                            try {
                                entry = keyStore.getEntry(keyFileName, true);
                                is = new ByteArrayInputStream(entry.getEncryptedBlob());
                                KeyRecord rec = KeyRecord.parse(is);
                                if (rec.getKeyGuid().equalsIgnoreCase(keyGuid) && !rec.isExpired() && rec.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    foundKey = true;
                                    Log.d(AppComponents.logTag, "Found decryption key: " + rec.getKeyGuid());
                                    // The key bytes are copied so the array zeroed later belongs
                                    // to this activity rather than to the parsed record.
                                    decryptionKey = Arrays.copyOf(rec.getEncryptedKey(), rec.getEncryptedKey().length);
                                    break;
                                }
                            } finally {
                                // Stream close and entry reset run after every parsed entry, match
                                // or not.
                                if (is != null) is.close();
                                if (entry != null) entry.reset();
                            }
                        }
                    }

                    if (foundKey) {
                        // Initiate decryption
                        new LaunchTask(this).execute((Void) null);
                        // LaunchTask finishes the activity itself once the viewer is started or
                        // decryption fails, so it must stay open here.
                        exitActivity = false;
                    } else {
                        logFileAccess(false, removeEncryptedSuffix(fileName));
                        DialogHelper.showToastAndFinish(R.string.no_key_for_decrypt, this, false);
                        exitActivity = false;
                        // Clearing fileName and locking the store make the following onResume
                        // finish the activity instead of prompting for login again.
                        fileName = null;
                        keyStore.lock();
                    }

                } catch (Exception ex) {
                    // A locked store gets its own message and every other error the generic one;
                    // exitActivity stays true, so the failure is also logged below.
                    if (ex instanceof ErrorCodeException) {
                        ErrorCodeException ecx = (ErrorCodeException) ex;
                        if (ecx.getErrorType().equals(ErrorCode.DataStoreLocked)) {
                            DialogHelper.showToastAndFinish(R.string.no_key_access, this, false);
                        } else
                            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
                    } else
                        DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
                }
            }

            // Finish the activity after exception handling
            if (exitActivity) {
                logFileAccess(false, removeEncryptedSuffix(fileName));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Early exit, if the activity is launched from history stack
        int flags = getIntent().getFlags();
        Bundle extras = getIntent().getExtras();
        // A relaunch from recents would replay the old file extras, so they are cleared and the
        // activity ends before the store is touched.
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            if (extras != null) {
                extras.clear();
            }
            Log.d(AppComponents.logTag, "Exiting decrypt activity as it was launched from history");
            finish();
            return;
        }

        try {
            AppComponents appComponents = AppComponents.getInstance(this);
            keyStore = appComponents.getDataStore();
            // Locking here forces the login in onResume before any key can be read, even if the
            // store was left unlocked earlier.
            if (keyStore.isUnlocked()) {
                keyStore.lock();
            }
            accessStore = appComponents.getSecureStore();
        } catch (ErrorCodeException ecx) {
            Log.d(AppComponents.logTag, getString(R.string.error_generic));
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }

        setContentView(R.layout.activity_progress_display);

        // Get file details
        fileName = getIntent().getExtras().getString("FileName");
        Uri uri = getIntent().getExtras().getParcelable("FileURI");
        // Both the encrypted file name and the content URI are required; without either the
        // activity ends with the generic error.
        if (!CodecUtils.isBlank(fileName) && uri != null) {
            Log.d(AppComponents.logTag, "EncryptedFileName : " + fileName);
            Log.d(AppComponents.logTag, "FileURI : " + uri);
            try {
                fileStream = getContentResolver().openInputStream(uri);
                if (fileStream != null) {
                    Log.d(AppComponents.logTag, "Got the encrypted file stream !!! ");

                    // Read the KeyGuid from the first bytes of the file
                    byte[] filecontent = new byte[512];
                    // At most 512 header bytes are read once; whatever this call consumes is not
                    // part of the data LaunchTask later decrypts.
                    fileStream.read(filecontent);
                    String data = new String(filecontent);
                    int pos = data.indexOf("{");
                    // The GUID is the 36 characters right after the first '{': with '{' at index
                    // 10 it spans characters 11 to 46. With no '{', pos is -1 and the first 36
                    // characters are taken.
                    keyGuid = data.substring(pos + 1, pos + 36 + 1);
                    Log.d(AppComponents.logTag, "File is encrypted with KeyGuid : " + keyGuid);
                }
            } catch (IOException ix) {
                Log.d(AppComponents.logTag, "Unable to get the file stream", ix);
                DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
            }
        } else {
            Log.e(AppComponents.logTag, "Cannot process file decryption without encrytped File Name OR URI");
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset cached values
        fileName = null;
        fileStream = null;
        keyGuid = null;
        decryptionKey = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The store is locked and shared components reset whenever the activity loses focus,
        // including when LoginActivity or the viewer starts.
        keyStore.lock();
        AppComponents.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cleared or missing fileName means the work is over or never started, so the activity
        // closes.
        if (CodecUtils.isBlank(fileName)) {
            finish();
        } else {
            // While decryption runs the store stays unlocked, so no second login is requested.
            if (keyStore == null || !keyStore.isUnlocked()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("LoginWithoutApp", true);
                startActivityForResult(intent, decryptRequestCode);
            }
        }
    }

    /**
     * Drops the last extension, then returns what follows the remaining last dot:
     * "report.pdf.frpenc" gives "report.pdf" and then "pdf"; "report.frpenc" returns "report". The
     * name needs at least one dot.
     */
    final String getFileExtension(String fileName) {
        String actualFileName = fileName.substring(0, fileName.lastIndexOf("."));
        return actualFileName.substring(actualFileName.lastIndexOf(".") + 1, actualFileName.length());
    }

    /**
     * Stores a FileEventRecord with the name, current time, outcome and keyGuid in the secure
     * store; a failure to store is only logged, so callers never see it.
     */
    final void logFileAccess(Boolean success, String filename) {
        try {
            Log.d(AppComponents.logTag, "fileName: " + filename);
            Log.d(AppComponents.logTag, "success: " + success);
            Log.d(AppComponents.logTag, "keyGuid: " + keyGuid);

            FileEventRecord rec = new FileEventRecord(filename, System.currentTimeMillis(), success, keyGuid);
            FileEventRecord.addRecord(accessStore, rec);
        } catch (ErrorCodeException ecx) {
            Log.e(AppComponents.logTag, "Error occurred while logging file access event", ecx);
        }
    }

    /**
     * Cuts the name at the first ".frpenc" matched in any case: "Report.PDF.FRPENC" gives
     * "Report.PDF". Without that suffix indexOf returns -1 and substring throws.
     */
    final String removeEncryptedSuffix(String name) {
        int suffixStart = name.toLowerCase().indexOf(".frpenc");
        return name.substring(0, suffixStart);
    }

    /**
     * Static, so it reaches the activity only through the explicit reference; decryptFile runs off
     * the main thread and handleDecryptResult on it.
     */
    public static class LaunchTask extends AsyncTask<Void, Void, Boolean> {

        final FRPDecryptActivity activity;
        /**
         * Set by decryptFile and read by handleDecryptResult for the FileProvider URI and the
         * cleanup request.
         */
        File outputFile;

        public LaunchTask(FRPDecryptActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return decryptFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleDecryptResult(result);
        }

        protected Boolean decryptFile(Void... params) {
            // Cleanup
            File folder = activity.getFilesDir();
            File list[] = folder.listFiles();
            if (list != null && list.length > 0) {
                for (File f : list) {
                    FRPCleanupManager.scheduleCleanup(activity, f.getName());
                }
            }

            boolean success;
            // The output keeps the original name and extension, so the MIME lookup and
            // FileProvider URI refer to it.
            String outFileName = activity.removeEncryptedSuffix(activity.fileName);
            outputFile = new File(activity.getFilesDir(), outFileName);
            Log.d(AppComponents.logTag, "Outputfile file : " + outputFile);

            try {
                InputStream is = activity.fileStream;
                OutputStream os = new FileOutputStream(outputFile);

                // Input is decrypted in chunks of AES_BLOCK_SIZE times CHUNK_BLOCKS bytes.
                int writelen = CryptoService.AES_BLOCK_SIZE*CryptoService.CHUNK_BLOCKS;
                if (is != null && os != null) {
                    byte[] buffer = new byte[writelen];
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                    	// A short read is trimmed so only the bytes actually read are decrypted;
                    	// the smaller buffer is then also used for any later reads.
                    	if(n < writelen) {
                    		buffer = Arrays.copyOfRange(buffer, 0, n);
                    	}

                    	byte[] outbuffer = activity.cipherHelper.decryptAes(activity.decryptionKey, zeroIv, buffer);
                        // Exactly n output bytes are written, matching the number of input bytes
                        // read.
                        os.write(outbuffer, 0, n);
                    }
                    is.close();
                    os.close();
                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception ix) {
                // Any failure, including one thrown by decryptAes, makes the task report false.
                Log.e(AppComponents.logTag, "Screwed...", ix);
                success = false;
            } finally {
                // The key is wiped on every path, so it does not stay in memory after this task.
                Arrays.fill(activity.decryptionKey, (byte) 0x00);
            }

            return success;
        }

        protected void handleDecryptResult(Boolean success) {
            // The logged outcome is that of decryption, recorded before any viewer is looked up.
            activity.logFileAccess(success, activity.removeEncryptedSuffix(activity.fileName));
            // Set MIME type and launch activity
            if (success) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // Extension of the original file, taken from the encrypted file name
                String ext = activity.getFileExtension(activity.fileName);
                String type = mime.getMimeTypeFromExtension(ext);
                Log.d(AppComponents.logTag, "Decrypted file Extension : " + ext);
                Log.d(AppComponents.logTag, "Decrypted file Mime-Type : " + type);
                boolean launchError = false;
    		    Uri fileUri = FileProvider.getUriForFile(activity, "com.zenrivio.endpointassist.fileprovider", outputFile);
                Intent intent = new Intent();
                intent.setDataAndType(fileUri, type);
                intent.setAction(Intent.ACTION_VIEW);
                // setFlags replaces earlier flags, then NEW_TASK is added, so the viewer gets read
                // access to the URI and runs in its own task.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Query for the packages that can launch the viewer and show a message if no app or self app is registered to perform action
    			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    			if (list == null || list.size() == 0) {
    			    launchError = true;
    				activity.fileName = null;
    				activity.keyStore.lock();
    				DialogHelper.showToastAndFinish(R.string.no_app_to_view, activity, true);
                } else if (list.size() == 1) {
    			    ResolveInfo resInfo = list.get(0);
    			    if(resInfo != null && resInfo.activityInfo.name.contains("com.zenrivio.endpointassist.app.ui.FRPDecryptActivity")) {
    			        launchError = true;
    			        activity.fileName = null;
                        activity.keyStore.lock();
                        DialogHelper.showToastAndFinish(R.string.no_app_to_view, activity, true);
                    }
                }

                if (!launchError) {
                    try {
                        // fileName is cleared and the store locked before the viewer starts, so
                        // the onPause and onResume this triggers do not ask for login again.
                        activity.fileName = null;
                        activity.keyStore.lock();
                        activity.startActivity(intent);
                        // The decrypted copy is scheduled for cleanup once the viewer was started.
                        FRPCleanupManager.scheduleCleanup(activity, outputFile.getName());
                    } catch (ActivityNotFoundException e) {
                        DialogHelper.showBlockingDialog(activity.getString(R.string.no_app_to_view), activity, false);
                    } finally {
                        /* Finish the decrypt activity, we are no longer needed */
                        activity.finish();
                    }
                }
            } else {
                // Decryption failed; only a toast is shown, and the output file stays for the
                // cleanup scheduled on a later run.
                Toast.makeText(activity.getApplicationContext(), "Unable to decrypt file", Toast.LENGTH_LONG).show();
                /* Finish the decrypt activity, we are no longer needed */
                activity.finish();
            }
        }
    }
}
