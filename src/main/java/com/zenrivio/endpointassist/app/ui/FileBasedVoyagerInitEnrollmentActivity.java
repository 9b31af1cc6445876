/*
 * Takes an enrollment file passed in by another activity, forces a login, then reads the file and
 * starts VoyagerEnrollmentActivity with its contents. onCreate locks the data store if it was
 * unlocked and opens an input stream on the file URI. onResume then launches LoginActivity for a
 * result whenever the store is missing or locked. When login reports success and the store is
 * unlocked, onActivityResult runs LaunchTask, which reads the stream in the background, stores a
 * flag and the Base64 bytes in the secure store, and passes the same Base64 text to the enrollment
 * activity. The stream is shared between the UI thread and the task, and the task closes it.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

import java.io.IOException;
import java.io.InputStream;

public class FileBasedVoyagerInitEnrollmentActivity extends Activity
{

    /**
     * Request code that lets onActivityResult recognise a result returning from LoginActivity.
     */
    public static int REQUEST_CODE_LOGIN = 450;
    /**
     * Secure-store key, in the "Authentication" section, under which LaunchTask stores
     * ENROLLMENT_FLAG_VALUE.
     */
    public static String FILE_ENROLLMENT_KEY = "FileBasedEnrollment";
    /**
     * Secure-store key, in the same section, under which LaunchTask stores the file bytes as
     * Base64 text.
     */
    public static String FILE_ENROLLMENT_BYTES_KEY = "FileBasedEnrollmentBytes";
    public static int ENROLLMENT_FLAG_VALUE = 1;

    /**
     * Opened in onCreate from the file URI, read and closed by LaunchTask, and set to null in
     * onDestroy; it stays null if opening failed.
     */
    InputStream enrollmentStream;

    private DataStore dataStore;
    SecureStore authStore;
    /**
     * Holds the last coded error raised in LaunchTask, so onPostExecute can show its message on
     * the UI thread.
     */
    SecurityContextApi errorHandler;
    private String fileName;

    /**
     * Reads the enrollment file off the UI thread and hands it to VoyagerEnrollmentActivity; its
     * Boolean result is true only when that activity was started.
     */
    public class LaunchTask extends AsyncTask<Void, Void, Boolean>
    {
        final FileBasedVoyagerInitEnrollmentActivity activity;

        public LaunchTask(
            FileBasedVoyagerInitEnrollmentActivity activity)
        {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Stays false when the stream is null, so a missing stream returns false without
            // recording any error here.
            boolean success = false;
            try
            {
                // Read local file (BYTES) from stream

                if (activity.enrollmentStream != null)
                {
                    // Rejects a stream reporting more than 102400 bytes (100 KiB) available before
                    // any buffer is allocated; for example, 150000 bytes is refused as a generic
                    // coded error.
                    if (activity.enrollmentStream.available() > (1024 * 100))
                    {
                        throw new ErrorCodeException("Enrollment file was too large !",
                            ErrorCode.Generic);
                    }
                    // The buffer is sized from available() and filled by a single read call.
                    byte[] fileBytes = new byte[activity.enrollmentStream.available()];
                    activity.enrollmentStream.read(fileBytes);
                    // kick off enrollment activity

                    try
                    {
                        // The flag and the Base64 bytes are both written to the secure store
                        // before VoyagerEnrollmentActivity is launched.
                        activity.authStore
                            .putNumber("Authentication",
                                FILE_ENROLLMENT_KEY, Integer.valueOf(ENROLLMENT_FLAG_VALUE));
                        activity.authStore
                            .putString("Authentication",
                                FILE_ENROLLMENT_BYTES_KEY, CodecUtils.encodeBase64(fileBytes));

                        Intent intent = new Intent(activity, VoyagerEnrollmentActivity.class);
                        // The same Base64 text also travels in the intent, with COMMAND set to
                        // SCAN; the login status is passed as true because this task only runs
                        // after onActivityResult saw a successful login.
                        intent.putExtra("MESSAGE", CodecUtils.encodeBase64(fileBytes));
                        intent.putExtra("COMMAND", "SCAN");
                        intent.putExtra(AppComponents.loginStatusTag, true);
                        Log.d(AppComponents.logTag, "Kicking off the voyager enrollment activity");
                        activity.startActivity(intent);
                        success = true;
                    }
                    catch (Exception e)
                    {
                        // Any failure while storing or launching is wrapped as a generic coded
                        // error, so the outer catch records it for onPostExecute.
                        throw new ErrorCodeException(e, ErrorCode.Generic);
                    }
                }
            }
            catch (ErrorCodeException e)
            {
                // Recorded instead of shown here because doInBackground runs off the UI thread;
                // onPostExecute reads the message back.
                errorHandler.setError(e);
            }
            catch (Exception e)
            {
                // Other failures, such as an IOException from available() or read(), are only
                // logged and are not recorded in errorHandler.
                Log.e(AppComponents.logTag, "Error reading proto file from intent", e);
            }
            finally
            {
                // The stream is closed on every path, so each opened stream can be read by the
                // task only once.
                if (activity.enrollmentStream != null)
                {
                    try
                    {
                        activity.enrollmentStream.close();
                    }
                    catch (IOException e)
                    {
                        // ignored
                    }
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // On failure, the activity stays open behind a blocking dialog if a message was
            // recorded. On success, it finishes because the enrollment activity has been started.
            if (result == false)
            {
                String msgVal = errorHandler.getErrorMessage();
                if (!CodecUtils.isBlank(msgVal))
                {
                    DialogHelper.showBlockingDialog(msgVal, activity, false);
                }
            }
            else
            {
                activity.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int result, Intent resultData)
    {
        super.onActivityResult(reqCode, result, resultData);
        if (reqCode == REQUEST_CODE_LOGIN)
        {
            // Starts true, so every path except a successful launch of LaunchTask reaches finish()
            // below, including a cancelled login or a result without a true login status.
            boolean failure = true;
            if (result == RESULT_OK)
            {
                if (resultData.hasExtra(AppComponents.loginStatusTag)
                    && resultData.getBooleanExtra(AppComponents.loginStatusTag, false))
                {
                    try
                    {
                        // Fetched again after login, so dataStore, errorHandler and authStore are
                        // set before LaunchTask reads them, even if onCreate could not get them.
                        AppComponents components = AppComponents.getInstance(this);
                        dataStore = components.getDataStore();
                        errorHandler = components.getSecurityContext();
                        authStore = components.getSecureStore();
                        if (dataStore.isUnlocked())
                        {
                            new LaunchTask(this).execute((Void) null);
                            failure = false;
                        }
                        else
                        {
                            throw new ErrorCodeException(ErrorCode.DataStoreLocked);
                        }
                    }
                    catch (Exception e)
                    {
                        // A locked store shows the no-key-access toast and any other failure shows
                        // the generic one; failure stays true either way, so finish() runs as
                        // well.
                        if (e instanceof ErrorCodeException
                            && ((ErrorCodeException) e).getErrorType().equals(
                                ErrorCode.DataStoreLocked))
                        {
                            DialogHelper.showToastAndFinish(R.string.no_key_access, this, false);
                            failure = true;
                        }
                        else
                        {
                            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
                            failure = true;
                        }
                    }
                }
            }
            if (failure)
            {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            AppComponents components = AppComponents.getInstance(this);
            dataStore = components.getDataStore();

            // Locks an already unlocked data store, so onResume sends the user through
            // LoginActivity before the file is read.
            if (dataStore.isUnlocked())
            {
                dataStore.lock();
            }

            authStore = components.getSecureStore();
            errorHandler = components.getSecurityContext();
        }
        catch (ErrorCodeException e)
        {
            Log.d(AppComponents.logTag, getString(R.string.error_generic));
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }
        setContentView(R.layout.activity_progress_display);

        // FileInterceptorActivity sets both extras, the display name and the original URI, when it
        // routes a .mea file here.
        fileName = getIntent().getExtras().getString("FileName");
        Uri fileURI = getIntent().getExtras().getParcelable("FileURI");

        // Without a name or URI no stream is opened; a blank name also makes onResume finish
        // instead of asking for a login.
        if (CodecUtils.isBlank(fileName) || fileURI == null)
        {
            Log.e(AppComponents.logTag,
                "Cannot process file decryption without encrytped File Name OR URI");
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }
        else
        {
            Log.d(AppComponents.logTag, "enrollmentFileName : " + fileName);
            try
            {
                enrollmentStream = this.getContentResolver().openInputStream(fileURI);
                if (enrollmentStream != null)
                {
                    Log.d(AppComponents.logTag, "Got the enrollment file stream !!! ");
                }
            }
            catch (IOException ioe)
            {
                Log.e(AppComponents.logTag, "Unable to get the file stream", ioe);
                DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        fileName = null;
        enrollmentStream = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A blank file name just ends the activity. Otherwise, a missing or locked store launches
        // LoginActivity, whose result comes back to onActivityResult under REQUEST_CODE_LOGIN.
        if (CodecUtils.isBlank(fileName))
        {
            finish();
        }
        else if (dataStore == null || !dataStore.isUnlocked())
        {
            // Login needs to be launched now
            Intent enroll = new Intent(FileBasedVoyagerInitEnrollmentActivity.this,
                LoginActivity.class);
            enroll.putExtra("LoginWithoutApp", true);
            startActivityForResult(enroll, REQUEST_CODE_LOGIN);
        }
    }
}
