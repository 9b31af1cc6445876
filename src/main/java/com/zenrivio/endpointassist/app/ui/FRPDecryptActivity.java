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
import com.zenrivio.endpointassist.common.crypto.CryptoHelper;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.MessageUtils;
import com.zenrivio.endpointassist.common.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;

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

    CryptoHelper cipherHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean exitActivity = true;
        if (requestCode == decryptRequestCode) {
            if ((resultCode == RESULT_OK) && data.hasExtra(AppComponents.EXTRA_LOGIN_RESULT) && data.getBooleanExtra(AppComponents.EXTRA_LOGIN_RESULT, false)) {
                try {
                    AppComponents appComponents = AppComponents.getInstance(this);
                    keyStore = appComponents.getDataStore();
                    cipherHelper = appComponents.getCryptoHelper();
                    accessStore = appComponents.getSecureStore();
                    boolean foundKey = false;

                    if (!keyStore.isUnlocked()) {
                        throw new ErrorCodeException(ErrorCode.DataStoreLocked);
                    }
                    Set<String> keysFileNames = keyStore.getEntryNames();
                    for (String keyFileName: keysFileNames) {
                        if (keyFileName.startsWith(FRPKeysHandler.keyDataPrefix)) {
                            // Check if this key matches the KeyGuid of the file
                            DataEntry entry = null;
                            ByteArrayInputStream is = null;
                            try {
                                entry = keyStore.getEntry(keyFileName, true);
                                is = new ByteArrayInputStream(entry.getData());
                                KeyRecord rec = KeyRecord.parse(is);
                                if (rec.getKeyGuid().equalsIgnoreCase(keyGuid) && !rec.isExpired() && rec.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    foundKey = true;
                                    Log.d(AppComponents.TAG, "Found decryption key: " + rec.getKeyGuid());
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
                        MessageUtils.showMessage(R.string.no_key_for_decrypt, this, false);
                        exitActivity = false;
                        fileName = null;
                        keyStore.lock();
                    }

                } catch (Exception ex) {
                    if (ex instanceof ErrorCodeException) {
                        ErrorCodeException ecx = (ErrorCodeException) ex;
                        if (ecx.getErrorType().equals(ErrorCode.DataStoreLocked)) {
                            MessageUtils.showMessage(R.string.no_key_access, this, false);
                        } else
                            MessageUtils.showMessage(R.string.error_generic, this, false);
                    } else
                        MessageUtils.showMessage(R.string.error_generic, this, false);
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
            Log.d(AppComponents.TAG, "Exiting decrypt activity as it was launched from history");
            finish();
            return;
        }

        try {
            AppComponents appComponents = AppComponents.getInstance(this);
            keyStore = appComponents.getDataStore();
            if (keyStore.isUnlocked()) {
                keyStore.lock();
            }
            accessStore = appComponents.getSecureStore();
        } catch (ErrorCodeException ecx) {
            Log.d(AppComponents.TAG, getString(R.string.error_generic));
            MessageUtils.showMessage(R.string.error_generic, this, false);
        }

        setContentView(R.layout.activity_progress_display);

        // Get file details
        fileName = getIntent().getExtras().getString("FileName");
        Uri uri = getIntent().getExtras().getParcelable("FileURI");
        if (!StringUtils.isNullOrEmpty(fileName) && uri != null) {
            Log.d(AppComponents.TAG, "EncryptedFileName : " + fileName);
            Log.d(AppComponents.TAG, "FileURI : " + uri);
            try {
                fileStream = getContentResolver().openInputStream(uri);
                if (fileStream != null) {
                    Log.d(AppComponents.TAG, "Got the encrypted file stream !!! ");

                    // Read the KeyGuid from the first bytes of the file
                    byte[] filecontent = new byte[512];
                    fileStream.read(filecontent);
                    String data = new String(filecontent);
                    int pos = data.indexOf("{");
                    keyGuid = data.substring(pos + 1, pos + 36 + 1);
                    Log.d(AppComponents.TAG, "File is encrypted with KeyGuid : " + keyGuid);
                }
            } catch (IOException ix) {
                Log.d(AppComponents.TAG, "Unable to get the file stream", ix);
                MessageUtils.showMessage(R.string.error_generic, this, false);
            }
        } else {
            Log.e(AppComponents.TAG, "Cannot process file decryption without encrytped File Name OR URI");
            MessageUtils.showMessage(R.string.error_generic, this, false);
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
        AppComponents.releaseInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtils.isNullOrEmpty(fileName)) {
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
            Log.d(AppComponents.TAG, "fileName: " + filename);
            Log.d(AppComponents.TAG, "success: " + success);
            Log.d(AppComponents.TAG, "keyGuid: " + keyGuid);

            FileEventRecord rec = new FileEventRecord(filename, System.currentTimeMillis(), success, keyGuid);
            FileEventRecord.addRecord(accessStore, rec);
        } catch (ErrorCodeException ecx) {
            Log.e(AppComponents.TAG, "Error occurred while logging file access event", ecx);
        }
    }

    final String removeEncryptedSuffix(String name) {
        int ext = name.indexOf(".frpenc");
        return name.substring(0, ext);
    }
}
