package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.FRPKeysHandler;
import com.zenrivio.endpointassist.app.auth.KeyRecord;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class FRPDecryptActivity extends Activity {

    public static int decryptRequestCode = 450;
    DataStore keyStore;
    private String keyGuid;

    private SecureStore accessStore;
    String fileName;

    InputStream fileStream;
    byte[] decryptionKey;

    static final byte[] cipherKey = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    CryptoService cipherHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean exitActivity = true;
        if (requestCode == decryptRequestCode) {
            if ((resultCode == RESULT_OK) && data.hasExtra(AppComponents.loginStatusTag) && data.getBooleanExtra(AppComponents.loginStatusTag, false)) {
                try {
                    AppComponents appComponents = AppComponents.getInstance(this);
                    keyStore = appComponents.getEntryManager();
                    cipherHelper = appComponents.getDataStore();
                    accessStore = appComponents.getSettings();
                    boolean foundKey = false;

                    if (!keyStore.isUnlocked()) {
                        throw new ErrorCodeException(ErrorCode.DataStoreLocked);
                    }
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
                                    decryptionKey = Arrays.copyOf(rec.getEncryptedKey(), rec.getEncryptedKey().length);
                                    break;
                                }
                            } finally {
                                if (is != null) is.close();
                                if (entry != null) entry.reset();
                            }
                        }
                    }

                    if (foundKey) {
                        // Initiate decryption
                        new FRPDecryptActivity$LaunchTask(this).execute((Void) null);
                        exitActivity = false;
                    } else {
                        logFileAccess(false, removeEncryptedSuffix(fileName));
                        DialogHelper.showToastAndFinish(R.string.no_key_for_decrypt, this, false);
                        exitActivity = false;
                        fileName = null;
                        keyStore.lock();
                    }

                } catch (Exception ex) {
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
            keyStore = appComponents.getEntryManager();
            if (keyStore.isUnlocked()) {
                keyStore.lock();
            }
            accessStore = appComponents.getSettings();
        } catch (ErrorCodeException ecx) {
            Log.d(AppComponents.logTag, getString(R.string.error_generic));
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }

        setContentView(R.layout.activity_progress_display);

        // Get file details
        fileName = getIntent().getExtras().getString("FileName");
        Uri uri = getIntent().getExtras().getParcelable("FileURI");
        if (!CodecUtils.isBlank(fileName) && uri != null) {
            Log.d(AppComponents.logTag, "EncryptedFileName : " + fileName);
            Log.d(AppComponents.logTag, "FileURI : " + uri);
            try {
                fileStream = getContentResolver().openInputStream(uri);
                if (fileStream != null) {
                    Log.d(AppComponents.logTag, "Got the encrypted file stream !!! ");

                    // Read the KeyGuid from the first bytes of the file
                    byte[] filecontent = new byte[512];
                    fileStream.read(filecontent);
                    String data = new String(filecontent);
                    int pos = data.indexOf("{");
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
        keyStore.lock();
        AppComponents.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CodecUtils.isBlank(fileName)) {
            finish();
        } else {
            if (keyStore == null || !keyStore.isUnlocked()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("LoginWithoutApp", true);
                startActivityForResult(intent, decryptRequestCode);
            }
        }
    }

    final String getFileExtension(String fileName1) {
        String actualFileName = fileName.substring(0, fileName.lastIndexOf("."));
        String fileExt = actualFileName.substring(actualFileName.lastIndexOf(".") + 1, actualFileName.length());
        return fileExt;
    }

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

    final String removeEncryptedSuffix(String name) {
        int ext = name.toLowerCase().indexOf(".frpenc");
        return name.substring(0, ext);
    }
}
