/*
 * Runs enrolment and the password steps after it. onCreate picks a path from the COMMAND extra and
 * keeps it in command; startConduitService and onEnrollmentResult read command again to choose the
 * service and the stored reply. For SCAN, HandleTask runs processEnrollment off the main thread,
 * then hands on to VoyagerRetryClickListener, which ReAuthenticate and Recover call directly. The
 * password goes to one of three services along with resultReceiver. onEnrollmentResult then turns
 * the outcome into a message and the listener its OK button runs. settings, entryStore and
 * errorReporter come from AppComponents and are shared by every step.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.a.g;
import com.zenrivio.c.rsa.RsaKeys;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.auth.ClientDetails;
import com.zenrivio.endpointassist.app.auth.ClientDetailsBuilder;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.EnrollmentData;
import com.zenrivio.endpointassist.app.handlers.VoyagerEnrollmentHandler;
import com.zenrivio.endpointassist.app.services.VoyagerEnrollmentService;
import com.zenrivio.endpointassist.app.services.VoyagerReAuthenticationService;
import com.zenrivio.endpointassist.app.services.VoyagerRecoveryService;
import com.zenrivio.endpointassist.app.ui.receivers.EnrollmentResultListener;
import com.zenrivio.endpointassist.app.ui.receivers.EnrollmentResultReceiver;
import com.zenrivio.endpointassist.app.util.ActivityLauncher;
import com.zenrivio.endpointassist.app.util.ConduitResponseCode;
import com.zenrivio.endpointassist.common.datastore.Credential;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.datastore.EncryptedDataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.ui.LoginActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DeviceIdentity;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.ThemeHelper;
import com.zenrivio.endpointassist.proto.EnrollmentProto;
import com.zenrivio.endpointassist.proto.ProtoReader;

import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.util.Locale;

/**
 * Enrols the device with the key server from a scanned code or an enrolment file (COMMAND SCAN
 * with MESSAGE), asks for the network account's password again when the server wants it
 * (ReAuthenticate) or to recover a locked app (Recover), tells of an un-enrolment (UnEnrolled) and
 * shows the stored enrolment (DISPLAY with IDENT).
 */
public class VoyagerEnrollmentActivity extends BaseActivity implements EnrollmentResultListener {

    /** Stored as FrpConduit_IsEnrolled once the server has enrolled the device. */
    public static final int ENROLL_REQUEST_CODE = 500;

    /**
     * This field is static, so every instance of the activity shares it. onCreate replaces it
     * under the class lock, so it holds the task of the latest SCAN.
     */
    static HandleTask handleTask = null;
    /**
     * Holds the MESSAGE extra after one decoding. processEnrollment runs commons-codec Base64
     * decoding on these bytes again, so they must themselves be Base64 text.
     */
    byte[] encodedRegistrationData;
    /**
     * Carries an error from HandleTask's background thread to onPostExecute through setError and
     * getErrorMessage. It also supplies the random communication key.
     */
    SecurityContextApi errorReporter;
    /**
     * The FrpConduit_Section section holds the settings processEnrollment writes and the server
     * replies that onEnrollmentResult reads.
     */
    SecureStore settings;
    EnrollmentResultReceiver resultReceiver;
    /**
     * startConduitService casts this store to EncryptedDataStore, so for non-Recover commands it
     * must be of that type.
     */
    private DataStore entryStore;
    /**
     * Compared without regard to case everywhere. It is null when the intent has no extras.
     */
    private String command;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLauncher.registerExemptActivities();

        Bundle bundle = getIntent().getExtras();
        // If any component can't be obtained, a toast is shown and the activity finishes. The
        // return stops the rest of onCreate from running with null fields.
        try {
            AppComponents components = AppComponents.getInstance(this);
            errorReporter = components.getSecurityContext();
            settings = components.getSecureStore();
            entryStore = components.getDataStore();
        } catch (ErrorCodeException e) {
            Log.d(AppComponents.logTag, getString(R.string.error_generic));
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
            return;
        }

        command = NullChecks.isNotNull(bundle) ? bundle.getString("COMMAND") : null;
        Log.d(AppComponents.logTag, "Started processing : " + command);
        if ("SCAN".equalsIgnoreCase(command)) {
            // The progress layout stays up while HandleTask works and until onPostExecute replaces
            // it.
            setContentView(R.layout.activity_progress_display);
            encodedRegistrationData = CodecUtils.decodeBase64(bundle.getString("MESSAGE"));
            // The lock is the class because handleTask is static and shared across instances.
            synchronized (VoyagerEnrollmentActivity.class) {
                handleTask = new HandleTask();
                // The cast passes one null element rather than a null array; doInBackground
                // ignores its params.
                handleTask.execute((Void) null);
            }
        } else if ("ReAuthenticate".equalsIgnoreCase(command) || "Recover".equalsIgnoreCase(command)) {
            // Both commands take the same step HandleTask takes after a successful SCAN. onClick
            // receives a null view.
            new VoyagerRetryClickListener(this).onClick(null);
        } else if ("UnEnrolled".equalsIgnoreCase(command)) {
            showMessage(getString(R.string.frp_un_enrolled), new VoyagerControllerClickListener(this));
        } else if ("DISPLAY".equalsIgnoreCase(command)) {
            // IDENT names the entry to show. If it can't be read, showEnrollment finishes with a
            // toast.
            showEnrollment(bundle.getString("IDENT"));
        } else {
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }
    }

    /**
     * Writes the settings the code carries for the conduit services, and stores the enrolment entry
     * with a new communication key and the account it is made for.
     */
    boolean processEnrollment() throws IOException, ErrorCodeException {
        // This is the second decoding. ProtoReader then unwraps the packet, and its payload is
        // parsed as the EnrollmentProto.
        byte[] packet = Base64.decodeBase64(encodedRegistrationData);
        EnrollmentProto enrollment = EnrollmentProto.parseFrom(ProtoReader.parseFrom(packet).getPayload());
        // The conduit list is stored as one byte value through CodecUtils.serializeStrings. Each
        // other setting gets its own key in the same section.
        settings.putBytes("FrpConduit_Section", "FrpConduit_ServerList",
                CodecUtils.serializeStrings(enrollment.getConduitList().toArray(new String[0])));
        settings.putString("FrpConduit_Section", "FrpConduit_EpoServer", enrollment.getEpoServer());
        settings.putString("FrpConduit_Section", "FrpConduit_ProductId", enrollment.getProductId());
        settings.putNumber("FrpConduit_Section", "FrpConduit_ADServerId", enrollment.getAdServerId());
        settings.putString("FrpConduit_Section", "FrpConduit_UserUID", enrollment.getUserUid());
        settings.putBytes("FrpConduit_Section", "FrpConduit_EpoPubKey", enrollment.getEpoPublicKey().toByteArray());
        settings.putNumber("FrpConduit_Section", "FrpConduit_ConduitTimeout", enrollment.getConduitTimeout());

        // The SAM account name becomes the name and the NetBIOS server the first label.
        // startConduitService and showEnrollment read label 0 back as the NetBIOS server, so it
        // must stay the first label added.
        ClientDetails identity = ClientDetailsBuilder.newBuilder()
                .setName(enrollment.getSamAccountName())
                .addLabels(enrollment.getNetbiosServer())
                .setModel(Build.MODEL)
                .setVersion(DeviceIdentity.getAppVersion(this))
                .setFingerprint(DeviceIdentity.getDeviceId(this))
                .setLocale(Locale.getDefault().toString())
                .setCode(enrollment.getAdServerId())
                .build();
        // A new random key is made on every SCAN. startConduitService later sends it as
        // CommunicationKey. The timestamp is in milliseconds since the epoch.
        EnrollmentData data = EnrollmentData.newBuilder().setClientDetails(identity)
                .setCommunicationKey(g.a(errorReporter.generateRandomKey()))
                .setTimestamp(System.currentTimeMillis())
                .build();
        // The entry is saved under identPrefix, the name startConduitService reads. save()'s
        // result becomes HandleTask's success flag.
        return new Credential(entryStore, VoyagerEnrollmentHandler.identPrefix, data.toByteArray(),
                enrollment.getSamAccountName()).save();
    }

    /** Goes on to the password prompt when the stored server key is usable. */
    void checkEpoPublicKey() {
        // A null result from parsing the stored server key shows the invalid-image message instead
        // of the prompt.
        if (RsaKeys.parsePublicKey(settings.getBytes("FrpConduit_Section", "FrpConduit_EpoPubKey")) == null) {
            showMessage(getString(R.string.error_invalid_image_data), new OkListener(this, true));
        } else {
            showPasswordPrompt();
        }
    }

    void showPasswordPrompt() {
        EditText password = new EditText(this);
        // Combining the flags gives a single-line field that masks what is typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(this, ThemeHelper.getDialogThemeId()).create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.prompt_ad_password));
        dialog.setView(password);
        // The dialog can't be dismissed with back or an outside touch, so the user leaves only
        // through its buttons.
        dialog.setCancelable(false);
        // The OK button gets its listener once shown (PasswordDialogShowListener).
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.okLbl), (DialogInterface.OnClickListener) null);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelLbl), new CancelDialogClickListener(this));
        // The show listener gets both the dialog and the field, so the handler it attaches can
        // read the password.
        dialog.setOnShowListener(new PasswordDialogShowListener(this, dialog, password));
        dialog.show();
    }

    /** Sends the password to the server with what the request of this command needs. */
    void startConduitService(String adPassword) {
        // The progress layout replaces the prompt while the service runs.
        setContentView(R.layout.activity_progress_display);
        Intent service;
        // Recover sends only the password and the receiver; the enrolment entry isn't read on this
        // path.
        if ("Recover".equalsIgnoreCase(command)) {
            service = new Intent(this, VoyagerRecoveryService.class);
        } else {
            EnrollmentData enrollment;
            try {
                // This reads the entry processEnrollment saved. Any failure ends the method with a
                // message, and no service is started.
                enrollment = EnrollmentData.parseFrom(
                        entryStore.getEntry(VoyagerEnrollmentHandler.identPrefix, true).getEncryptedBlob());
            } catch (Exception e) {
                Log.e(AppComponents.logTag, "Unable to read the enrolment entry", e);
                showMessage(getString(R.string.error_generic), new OkListener(this, true));
                return;
            }
            // SCAN starts enrolment. Any other command reaching this point, such as
            // ReAuthenticate, starts re-authentication.
            service = new Intent(this, "SCAN".equalsIgnoreCase(command)
                    ? VoyagerEnrollmentService.class : VoyagerReAuthenticationService.class);
            // get(0) needs at least one label. processEnrollment adds the NetBIOS server as that
            // first label.
            service.putExtra("NetBiosServer", (String) enrollment.getClientDetails().getLabelsList().get(0));
            service.putExtra("SamAccountName", enrollment.getClientDetails().getName());
            // This is the key that was generated and saved at enrolment.
            service.putExtra("CommunicationKey", enrollment.getCommunicationKey().d());
            // The store key goes up as the database key the server hands back on recovery.
            service.putExtra("MEADatabaseKey", ((EncryptedDataStore) entryStore).getStoreKey());
        }
        service.putExtra("AdPassword", adPassword);
        // The receiver goes to the service so it can answer; this activity implements
        // EnrollmentResultListener, whose callback is onEnrollmentResult.
        service.putExtra("UIResultReceiver", resultReceiver);
        startService(service);
    }

    /**
     * A null listener leaves the message on the screen with the Retry button; otherwise a dialog
     * shows it and its OK button runs the listener.
     */
    void showMessage(String message, DialogInterface.OnClickListener listener) {
        if (listener == null) {
            // The inline layout keeps the message on screen with a Retry button in place of a
            // dialog.
            setContentView(R.layout.activity_voyager_enrollment);
            ((TextView) findViewById(R.id.voyager_message)).setText(message);
            findViewById(R.id.retry_button).setOnClickListener(new VoyagerRetryClickListener(this));
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this, ThemeHelper.getDialogThemeId()).create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.okLbl), listener);
        // The dialog can't be cancelled, so back-key presses go to this listener.
        dialog.setOnKeyListener(new VoyagerBackKeyListener(this, true));
        dialog.show();
    }

    /** The service's code, then the server's result it stored, choose the message and what follows. */
    @Override
    public void onEnrollmentResult(int resultCode, Bundle resultData) {
        // Any code other than SECURE_CONNECT_SUCCESS shows that code's own message with a re-auth
        // retry, without reading a stored reply.
        if (resultCode != ConduitResponseCode.SECURE_CONNECT_SUCCESS.getCode()) {
            showMessage(getString(ConduitResponseCode.fromCode(resultCode).getMessageResId()),
                    new ReauthRetryClickListener(this));
            return;
        }
        // The reply key follows the command: SCAN reads ResponseEnrollmentData, Recover reads
        // ResponseRecoverData, and anything else reads ResponseReAuthData.
        String reply = settings.getString("FrpConduit_Section", "SCAN".equalsIgnoreCase(command)
                ? "ResponseEnrollmentData"
                : "Recover".equalsIgnoreCase(command) ? "ResponseRecoverData" : "ResponseReAuthData");
        ConduitResponseCode code;
        try {
            // Any exception while decoding or parsing the reply becomes INCORRECT_RESPONSE. That
            // code has no case below, so it falls to the default branch.
            code = ConduitResponseCode.fromStatus(ConduitResponse.parseFrom(CodecUtils.decodeBase64(reply)).getResultCode());
        } catch (Exception e) {
            Log.e(AppComponents.logTag, "Unable to read the server's answer", e);
            code = ConduitResponseCode.INCORRECT_RESPONSE;
        }
        String message = getString(code.getMessageResId());
        // Each result pairs its message with the listener its OK button runs. Codes without a case
        // get OkListener(this, true).
        switch (code) {
            case ENROLLED:
                showMessage(message, new VoyagerControllerClickListener(this));
                break;
            case RE_AUTHENTICATED:
                showMessage(message, new VoyagerContinueClickListener(this));
                break;
            case AUTH_FAILURE:
                showMessage(message, new VoyagerLoginRetryClickListener(this));
                break;
            case RE_AUTH_REQUIRED:
                showMessage(message, new ReauthRetryClickListener(this));
                break;
            case RECOVERED:
                // The login screen sets the new PIN over the store key the server sent back.
                startActivity(new Intent(this, LoginActivity.class).putExtra("RecoveryMode", true));
                // Finishing here means the login screen replaces this activity.
                finish();
                break;
            default:
                showMessage(message, new OkListener(this, true));
        }
    }

    private void showEnrollment(String ident) {
        setContentView(R.layout.activity_voyager_enrollment);
        // This view is read-only, so the Retry button is hidden.
        findViewById(R.id.retry_button).setVisibility(View.GONE);
        try {
            // A failure to read or parse the entry, or an empty label list, goes to the catch,
            // which shows a toast and finishes.
            ClientDetails identity = EnrollmentData.parseFrom(entryStore.getEntry(ident, true).getEncryptedBlob())
                    .getClientDetails();
            // The state counts as enrolled only when the value equals ENROLL_REQUEST_CODE (500). A
            // null or any other value shows as pending.
            Integer enrolled = settings.getInteger("FrpConduit_Section", "FrpConduit_IsEnrolled");
            String[] lines = {
                    getString(R.string.enrol_server, settings.getString("FrpConduit_Section", "FrpConduit_EpoServer")),
                    getString(R.string.enrol_user, identity.getLabelsList().get(0) + "\\" + identity.getName()),
                    getString(enrolled != null && enrolled == ENROLL_REQUEST_CODE
                            ? R.string.enrol_state_enrolled : R.string.enrol_state_pending)};
            ListView details = findViewById(R.id.voyager_details);
            details.setAdapter(new ArrayAdapter<String>(this, R.layout.message, lines));
            details.setOnTouchListener(new ListTouchDisallowOnListener(this, details));
            // The list and the scroll view around it each get a listener over the same ListView.
            findViewById(R.id.voyager_scroll).setOnTouchListener(new ListTouchDisallowOffListener(this, details));
        } catch (Exception e) {
            Log.e(AppComponents.logTag, getString(R.string.error_generic), e);
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }
    }

    /** Reads the scanned code off the main thread, then asks for the password. */
    class HandleTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // processEnrollment's boolean is boxed here, so the result passed to onPostExecute
                // is never null.
                return processEnrollment();
            } catch (ErrorCodeException e) {
                errorReporter.setError(e);
            } catch (IOException e) {
                Log.d(AppComponents.logTag, "Invalid enrolment code", e);
                errorReporter.setError(
                        new ErrorCodeException(R.string.error_invalid_image_data, e, ErrorCode.InvalidImageData));
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // This is the same path ReAuthenticate and Recover take directly from onCreate.
                new VoyagerRetryClickListener(VoyagerEnrollmentActivity.this).onClick(null);
            } else {
                showMessage(errorReporter.getErrorMessage(), new OkListener(VoyagerEnrollmentActivity.this, true));
            }
        }
    }
}
