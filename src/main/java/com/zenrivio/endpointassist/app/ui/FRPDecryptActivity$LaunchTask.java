package com.zenrivio.endpointassist.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.services.FRPCleanupManager;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class FRPDecryptActivity$LaunchTask extends AsyncTask<Void, Void, Boolean> {

    final FRPDecryptActivity activity;
    File outputFile;

    public FRPDecryptActivity$LaunchTask(FRPDecryptActivity activity) {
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
        String outFileName = activity.removeEncryptedSuffix((activity.fileName));
        outputFile = new File(activity.getFilesDir(), outFileName);
        Log.d(AppComponents.logTag, "Outputfile file : " + outputFile);

        try {
            InputStream is = activity.fileStream;
            OutputStream os = new FileOutputStream(outputFile);

            int writelen = CryptoService.AES_BLOCK_SIZE*CryptoService.CHUNK_BLOCKS;
            if (is != null && os != null) {
                byte[] buffer = new byte[writelen];
                int n;
                while ((n = is.read(buffer)) > 0) {
                	if(n < writelen) {
                		byte[] tempbuffer = new byte[n];
                		tempbuffer = Arrays.copyOfRange(buffer, 0, n);
                		buffer = tempbuffer;
                	}
                	
                	byte[] outbuffer = new byte[n];
                	outbuffer = activity.cipherHelper.decryptAes(activity.decryptionKey, FRPDecryptActivity.cipherKey, buffer);
                    os.write(outbuffer, 0, n);
                }
                is.close();
                os.close();
                success = true;
            } else {
                success = false;
            }
        } catch (Exception ix) {
            Log.e(AppComponents.logTag, "Screwed...", ix);
            success = false;
        } finally {
            Arrays.fill(activity.decryptionKey, (byte) 0x00);
        }

        return success;
    }

    protected void handleDecryptResult(Boolean success) {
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
                    activity.fileName = null;
                    activity.keyStore.lock();
                    activity.startActivity(intent);
                    FRPCleanupManager.scheduleCleanup(activity, outputFile.getName());
                } catch (ActivityNotFoundException e) {
                    DialogHelper.showBlockingDialog(activity.getString(R.string.no_app_to_view), activity, false);
                } finally {
                    /* Finish the decrypt activity, we are no longer needed */
                    activity.finish();
                }
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "Unable to decrypt file", Toast.LENGTH_LONG).show();
            /* Finish the decrypt activity, we are no longer needed */
            activity.finish();
        }
    }
}
