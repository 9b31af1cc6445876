/*
 * Takes an encrypted registration passed to the activity as Base64 text, decrypts it in the
 * background and stores it as a credential, or shows the details of a registration already stored.
 * onCreate picks a mode from the COMMAND extra. SCAN starts the shared static HandleTask, which
 * calls processRegistration off the UI thread and then reports the outcome in a dialog. DISPLAY
 * reads an entry from the data store and fills the details layout. The static scanTask is shared
 * by the lifecycle callbacks and the background work under a lock on the class, and background
 * errors reach the UI step through the security context held by AppComponents.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.handlers.RegistrationHandler;
import com.zenrivio.endpointassist.app.util.ActivityLauncher;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.datastore.Credential;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.PinValidator;
import com.zenrivio.endpointassist.common.utils.ThemeHelper;
import com.zenrivio.endpointassist.proto.ProtoReader;
import com.zenrivio.endpointassist.proto.RegistrationDetails;
import com.zenrivio.endpointassist.proto.RegistrationProto;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the de registration activities like scanning new de registration and display the detials
 */

public class DERegistrationActivity extends BaseActivity {

	/**
	 * Shared by all instances of this activity; null means no scan task exists. Every read and
	 * write in this class holds the lock on DERegistrationActivity.class.
	 */
	static HandleTask scanTask = null;
	/**
	 * Entry count above which onPostExecute shows the success message with a warning; for example,
	 * 101 stored entries trigger it and 100 do not.
	 */
	static final Integer warningThreshold = 100;
	/**
	 * Set by onCreate from the MESSAGE extra after one Base64 decode; processRegistration decodes
	 * it as Base64 again. onPause clears it when the task finishes or is cancelled.
	 */
	byte[] encryptedData;
	private SecureStore preferences;
	DataStore registrationStore;
	private CryptoService cryptoHelper;
	/**
	 * In DISPLAY mode, holds the entry reopened with the second getEntry argument false, after the
	 * details have been read from it.
	 */
	DataEntry registrationEntry;
	private AlertDialog activeDialog = null;

	/**
	 * The message view is centred only after show(), since the dialog's content views are created
	 * by show(). The dismiss and key listeners each get a reference to this activity.
	 */
	public void showDialog(final String message) {
		final AlertDialog dialog = new AlertDialog.Builder(this, ThemeHelper.getDialogThemeId()).create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.okLbl), new DERegistrationDismissListener(DERegistrationActivity.this));
		dialog.setOnKeyListener(new DERegistrationKeyListener(DERegistrationActivity.this));
		dialog.setTitle(getString(R.string.app_name));
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setMessage(message);
		dialog.show();
		TextView messageText = dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		activeDialog = dialog;
	}

	/**
	 * Handles the processing of the decrypting and saving the registration details in the database.
	 * 
	 * @throws ErrorCodeException
	 */

	public boolean processRegistration() throws ErrorCodeException {

		// Returns true only when the credential is saved, and false when the scan is cancelled
		// during key derivation. Protocol buffer errors, I/O errors and most ErrorCodeExceptions
		// become InvalidImageData. A policy shortfall instead leaves as an unchecked
		// LessPasswordQuality error.
		try {

			// The input is layered: Base64 around a ProtoReader envelope, whose payload is a
			// serialized RegistrationProto holding the cipher parameters and the ciphertext.
			byte[] decoded = Base64.decodeBase64(encryptedData);
			RegistrationProto registrationProtoBuffer = RegistrationProto.parseFrom(ProtoReader.parseFrom(new ByteArrayInputStream(decoded)).getPayload().toByteArray());
			Log.d(AppComponents.logTag, "Details from the Registration protobuf");
			Log.d(AppComponents.logTag, "Algorithm: " + registrationProtoBuffer.getCipherInfo().getAlgorithm());
			Log.d(AppComponents.logTag, "Size of raw bytes: " + registrationProtoBuffer.getCipherInfo().getRawSize());
			byte[] salt = registrationProtoBuffer.getCipherInfo().getSalt().toByteArray();
			Integer iterations = registrationProtoBuffer.getCipherInfo().getIterations();
			Log.d(AppComponents.logTag, "SALT size: " + (salt != null ? salt.length : 0));
			Log.d(AppComponents.logTag, "Iteration: " + iterations);

			// Derive the key from the passphrase
			byte[] generatedKey = cryptoHelper.deriveKey("PROTOBUF_PASSPHRASE_PLACEHOLDER", salt, iterations, CryptoService.KEY_LENGTH);

			Log.d(AppComponents.logTag, "****Finished processing password");
			// Key derivation may take a while, so the task state is checked once it finishes. If
			// back was pressed or onPause cancelled and cleared the task, nothing is decrypted or
			// saved.
			synchronized (DERegistrationActivity.class) {
				if (scanTask == null || scanTask.isCancelled()) {
					Log.d(AppComponents.logTag, "****Exiting the AsyncTask as it is now cancelled");
					return false;
				}
			}

			// Decrypt the details
			byte[] decryptedData = cryptoHelper.decrypt(generatedKey, null, "AES/CFB/NoPadding",
					registrationProtoBuffer.getCipherInfo().getEncryptedData().toByteArray());
			// The same decrypted array is later stored as the credential's blob, which DISPLAY
			// mode parses back as RegistrationDetails.
			RegistrationDetails details = RegistrationDetails.parseFrom(new ByteArrayInputStream(decryptedData));
			Integer currentPasswordPolicyLevel = this.preferences.getInteger("Authentication", "PasswordPolicy");
			Integer currentStrength = this.preferences.getInteger("Authentication", "CurrentPasswordStrength");
			// Strength of the current password, 0 when none is stored
			int passwordStrength = 0;
			// A stored strength must pass PinValidator.formatForIndex before it is used. A value
			// that fails aborts with InvalidImageData and is never compared.
			if (currentStrength != null) {
				try {
					PinValidator.formatForIndex(currentStrength);
				} catch (ErrorCodeRuntimeException e) {
					Log.e(AppComponents.logTag, "Found a password strenght of " + currentStrength + ". This is a critical programming error");
					throw new ErrorCodeException(R.string.error_invalid_image_data, ErrorCode.InvalidImageData);
				}
				passwordStrength = currentStrength;
			}

			// The incoming policy gets the same check before any comparison.
			try {
				PinValidator.formatForIndex(details.getPasswordPolicy());
			} catch (ErrorCodeRuntimeException e) {
				Log.e(AppComponents.logTag, "Found a password policy of " + details.getPasswordPolicy() + ". This is a critical programming error");
				throw new ErrorCodeException(R.string.error_invalid_image_data, ErrorCode.InvalidImageData);
			}
			// Ensure that the password strength matches the new password policy
			if ((currentPasswordPolicyLevel == null || currentPasswordPolicyLevel < details.getPasswordPolicy())
					&& passwordStrength < details.getPasswordPolicy()) {
				// Reached when the stored policy is missing or below the incoming one and the
				// current strength is also below it. For example, stored policy 1, strength 2 and
				// incoming policy 3 land here, while an incoming policy of 2 does not, because 2 <
				// 2 is false. The new and old policies and the force-change flag are recorded, and
				// the registration is not saved.
				this.preferences.putNumber("Authentication", "PasswordPolicy", details.getPasswordPolicy());
				this.preferences.putNumber("Authentication", "OldPasswordPolicy", currentPasswordPolicyLevel);
				this.preferences.putNumber("Authentication", "ForceChangePassword", Authenticator.DEFAULT_VALUE);
				// The plaintext and the derived key are zeroed before the exception leaves, since
				// neither is kept in this path.
				Arrays.fill(decryptedData, (byte) 0);
				Arrays.fill(generatedKey, (byte) 0);
				System.gc();
				// ErrorCodeRuntimeException is unchecked, so it passes the catch clauses below and
				// reaches doInBackground, which records it in the security context.
				throw new ErrorCodeRuntimeException(ErrorCode.LessPasswordQuality);
			}

			// The identifier is the prefix, then the server id, "#" and the user name; server 7
			// with user alice gives prefix + "7#alice". The title joins the system name and the
			// user name with an underscore.
			String ident = RegistrationHandler.identPrefix + details.getServerId() + "#" + details.getUserName();
			String title = details.getSystemName() + "_" + details.getUserName();
			Credential credential = new Credential(this.registrationStore, ident, decryptedData, title);
			boolean status = credential.save();

			// Remove the other entries stored under the same id prefix
			if (status) {
				// After a successful save, other entries for the same server are removed, leaving
				// one per server. Saving 7#alice deletes an existing 7#bob. The exact identifier
				// is skipped so the new entry survives.
				String existingIdent = RegistrationHandler.identPrefix + details.getServerId() + "#";
				List<String> entries = this.registrationStore.listEntries();
				if (NullChecks.isNotNull(entries) && entries.size() > 0) {
					for (String entry : entries) {
						if (entry.startsWith(existingIdent) && !entry.equals(ident)) {
							this.registrationStore.removeEntry(entry);
						}
					}
				}

			}
			return status;
		} catch (InvalidProtocolBufferException e) {
			Log.d(AppComponents.logTag, "Invalid proto buffer", e);
			throw new ErrorCodeException(R.string.error_invalid_image_data, e, ErrorCode.InvalidImageData);
		} catch (ErrorCodeException e) {
			// LessPasswordQuality passes through unchanged; any other ErrorCodeException, such as
			// a decryption failure, is reported as invalid image data.
			if (e.getErrorType().equals(ErrorCode.LessPasswordQuality)) {
				throw e;
			}
			Log.d(AppComponents.logTag, "unable to decrypt the buffer with known password", e);
			throw new ErrorCodeException(R.string.error_invalid_image_data, e, ErrorCode.InvalidImageData);
		} catch (IOException e) {
			Log.d(AppComponents.logTag, "Invalid proto buffer", e);
			throw new ErrorCodeException(R.string.error_invalid_image_data, e, ErrorCode.InvalidImageData);
		}
	}

	/**
	 * Cancels all the running tasks and activities.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling and nulling the shared task lets processRegistration stop at its checkpoint.
		// finishActivity(0) ends any child activity started with request code 0.
		synchronized (DERegistrationActivity.class) {
			if (scanTask != null) {
				scanTask.cancel(true);
				scanTask = null;
				finishActivity(0);
			}
		}
	}

	/**
	 * Handles the de registration activity and all its related functioning
	 * 
	 * @param savedInstanceState
	 *            the bundled values
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLauncher.registerExemptActivities();

		Bundle bundle = getIntent().getExtras();
		// If the shared components cannot be obtained, a generic error is shown and the activity
		// finishes without reading the intent.
		try {
			AppComponents components = AppComponents.getInstance(this);
			this.preferences = components.getSecureStore();
			this.registrationStore = components.getDataStore();
			this.cryptoHelper = components.getCryptoService();
		} catch (ErrorCodeException e) {
			Log.d(AppComponents.logTag, getString(R.string.error_generic));
			DialogHelper.showToastAndFinish(R.string.error_generic, DERegistrationActivity.this, false);
			return;
		}

		if (NullChecks.isNotNull(bundle)) {
			String command = bundle.getString("COMMAND");
			Log.d(AppComponents.logTag, "Started processing : " + command);
			if ((!(CodecUtils.isBlank(command)) && command.equalsIgnoreCase("SCAN"))) {
				setContentView(R.layout.activity_progress_display);
				encryptedData = CodecUtils.decodeBase64(bundle.getString("MESSAGE"));
				// A MESSAGE that cannot be decoded ends the activity with no message.
				if (encryptedData != null) {
					synchronized (DERegistrationActivity.class) {
						// Only one scan task exists at a time across instances, so a second SCAN
						// launch while one exists starts nothing new.
						if (scanTask == null) {
							Log.d(AppComponents.logTag, "Spawning new thread now");
							scanTask = new HandleTask(DERegistrationActivity.this);
							scanTask.execute((Void) null);
							bundle.remove("MESSAGE");
							bundle.clear();
						}
					}
				} else {
					this.finish();
				}
			} else if ((!(CodecUtils.isBlank(command)) && command.equalsIgnoreCase("DISPLAY"))) {
				setContentView(R.layout.activity_de_registration_details);
				String ident = bundle.getString("IDENT");
				bundle.clear();
				ByteArrayInputStream bais = null;
				try {
					// The entry is first opened with the second argument true so its blob can be
					// parsed. After the fields are filled it is reset and reopened with false
					// before the save listener is attached.
					registrationEntry = registrationStore.getEntry(ident, true);
					bais = new ByteArrayInputStream(registrationEntry.getEncryptedBlob());
					RegistrationDetails details = RegistrationDetails.parseFrom(bais);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					EditText title = findViewById(R.id.alias_text);
					title.setText(registrationEntry.getTitle());
					TextView machineTxt = findViewById(R.id.system_name_text);
					machineTxt.setText(details.getSystemName());

					TextView userTxt = findViewById(R.id.user_name_text);
					userTxt.setText(details.getUserName());
					TextView dateTxt = findViewById(R.id.enroll_date_text);
					// Dates use the default locale's date-time format.
					DateFormat df = DateFormat.getDateTimeInstance();
					dateTxt.setText(df.format(registrationEntry.getCreated()));
					TextView modDateTxt = findViewById(R.id.mod_date_text);
					modDateTxt.setText(df.format(registrationEntry.getModified()));
					registrationEntry.reset();
					registrationEntry = registrationStore.getEntry(ident, false);
					Button okBtn = findViewById(R.id.reg_ok_button);
					okBtn.setOnClickListener(new AliasSaveClickListener(DERegistrationActivity.this));
				} catch (ErrorCodeException e) {
					Log.e(AppComponents.logTag, getString(R.string.error_generic), e);
					DialogHelper.showToastAndFinish(R.string.error_generic, DERegistrationActivity.this, false);
				} catch (IOException e) {
					Log.e(AppComponents.logTag, getString(R.string.error_generic), e);
					DialogHelper.showToastAndFinish(R.string.error_generic, DERegistrationActivity.this, false);
				} finally {
					try {
						bais.close();
					} catch (Exception e) {
						Log.e(AppComponents.logTag, getString(R.string.error_generic), e);
						DialogHelper.showToastAndFinish(R.string.error_generic, DERegistrationActivity.this, false);
					}
				}

			} else {
				// A missing, blank or unrecognised COMMAND, like missing extras, shows a generic
				// error and finishes.
				DialogHelper.showToastAndFinish(R.string.error_generic, DERegistrationActivity.this, false);
			}

		} else {
			DialogHelper.showToastAndFinish(R.string.error_generic, DERegistrationActivity.this, false);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the task has finished, the shared state is cleared and the activity returns
		// RESULT_OK with the login status extra set to true. While it is still running, it is
		// cancelled only when the top activity of the first running task is no longer this class,
		// matched by name substring.
		synchronized (DERegistrationActivity.class) {
			if (scanTask != null) {
				if (scanTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
					scanTask = null;
					encryptedData = null;
					Intent intent = new Intent();
					intent.putExtra(AppComponents.loginStatusTag, true);
					setResult(RESULT_OK, intent);
					finish();

				} else {
					ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
					String topActivity = taskInfo.get(0).topActivity.toString();
					if (!(topActivity.contains("DERegistrationActivity"))) {
						scanTask.cancel(true);
						scanTask = null;
						encryptedData = null;
					}

				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		synchronized (DERegistrationActivity.class) {
			// A task that is still referenced but cancelled ends the activity when it resumes.
			if (scanTask != null && scanTask.isCancelled()) {
				Log.d(AppComponents.logTag, "Terminating from resume");
				finish();
			}
		}
	}

	/**
	 * the asynchronous task which processes the details
	 */
	protected class HandleTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * The activity whose processRegistration and showDialog the task calls.
		 */
		final DERegistrationActivity activity;

		public HandleTask(DERegistrationActivity activityRef) {
			super();
			this.activity = activityRef;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			AppComponents components = null;
			boolean status = false;
			// Exceptions are not rethrown: they are stored in the security context and false is
			// returned, which onPostExecute turns into the stored message. If AppComponents cannot
			// be obtained, the error is not recorded.
			try {
				components = AppComponents.getInstance(this.activity);
				status = activity.processRegistration();
			} catch (ErrorCodeException e) {
				if (components != null && components.getSecurityContext() != null) {
					components.getSecurityContext().setError(e);
				}
			} catch (ErrorCodeRuntimeException ex) {
				if (components != null && components.getSecurityContext() != null) {
					components.getSecurityContext().setError(ex);
				}
			}

			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			AppComponents components = null;
			String message = "";
			List<String> entries = null;
			try {
				components = AppComponents.getInstance(this.activity);
			} catch (ErrorCodeException e) {
				DialogHelper.showToastAndFinish(R.string.error_generic, this.activity, false);
			}

			// On success, the total number of stored entries, not only the entries for this
			// server, picks which message is shown.
			if (result) {
				try {
					if (components != null && components.getDataStore() != null) {
						entries = components.getDataStore().listEntries();
					}
					if (entries != null && entries.size() > warningThreshold) {
						message = this.activity.getString(R.string.reg_scanned_inserted_to_db_success_with_warning);
						this.activity.showDialog(message);
					} else {
						message = this.activity.getString(R.string.reg_scanned_inserted_to_db_success);
						this.activity.showDialog(message);
					}
				} catch (ErrorCodeRuntimeException e) {
					// The registration is saved even when the entries cannot be listed
					this.activity.showDialog(this.activity.getString(R.string.reg_scanned_inserted_to_db_success));
				}

			} else {
				// On failure the message comes from the security context. A blank message, as
				// after a cancelled scan with no recorded error, shows no dialog.
				if (components != null && components.getSecurityContext() != null) {
					message = components.getSecurityContext().getErrorMessage();
				}
				if (!CodecUtils.isBlank(message)) {
					this.activity.showDialog(message);
				}

			}
		}
	}

}
