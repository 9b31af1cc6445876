/*
 * Barcode capture screen built on the ZXing CaptureActivity that only scans while a login flag is
 * set and passes each decoded code to a command handler. onCreate reads the flag from the
 * launching intent and sends the user to LoginActivity when it is false or no security context is
 * available; onResume repeats the flag check. handleDecode starts a single DecodeTask, which finds
 * a handler in a HandlerRegistry off the main thread; back on the main thread it either finishes
 * with RESULT_OK or shows the security context's error. Every result intent carries the flag back,
 * and onPause clears it when the screen is off.
 */
package com.zenrivio.endpointassist.common.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;

public class ScanActivity extends CaptureActivity {
	/**
	 * Login status from the caller; it is written into each result intent and cleared when the
	 * activity pauses with the screen off.
	 */
	boolean loggedIn;
	/**
	 * Source for the HandlerRegistry in DecodeTask and holder of decode errors, which handleResult
	 * reads back.
	 */
	SecurityContextApi securityContext;
	/**
	 * The decode in flight; non-null means one is running, and handleResult and onBackPressed set
	 * it back to null.
	 */
	DecodeTask decodeTask;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		final View decodeStatusView = findViewById(ResourceIds.decode_status);
		final View decodeView = findViewById(ResourceIds.scan_form);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Both views are made visible before animating so that a fade in either direction can
			// be seen; ScanShowListener and ScanHideListener get each view and the show flag for
			// the end state.
			decodeStatusView.setVisibility(View.VISIBLE);
			decodeStatusView
			.animate()
			.setDuration(shortAnimTime)
			.alpha(show ? 1 : 0)
			.setListener(new ScanShowListener(this, decodeStatusView, show));

			decodeView.setVisibility(View.VISIBLE);
			decodeView.animate()
			.setDuration(shortAnimTime)
			.alpha(show ? 0 : 1)
			.setListener(new ScanHideListener(this, decodeView, show));
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			decodeStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			decodeView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Starts LoginActivity and finishes this one; control returns to the caller, so onCreate still
	 * goes on to fetch the security context after calling it.
	 */
	private void goToLogin() {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		finish(); // this activity has to go
	}

	/**
	 * ZXing calls this with each decoded result. The first call starts a DecodeTask; if one is
	 * already running, no second task is queued and the activity finishes at once with RESULT_OK
	 * and the current login flag.
	 */
	@Override
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
		// Progress is shown in both branches, including the one that finishes right away.
		showProgress(true);
		if (decodeTask == null) {
			decodeTask = new DecodeTask(ScanActivity.this);
			decodeTask.execute(result);
			Log.d(AppComponents.logTag, "Launched AsyncTask for ScanActivity");
		} else {
			Intent data = new Intent();
			data.putExtra(AppComponents.loginStatusTag, loggedIn);
			setResult(Activity.RESULT_OK, data);
			Log.d(AppComponents.logTag, "There is already a running task, just finish this one here");
			finish();
		}
	}

	/**
	 * Any result from a child activity ends this screen: the login flag is updated from the
	 * child's extra when present, and the child's result code is passed on with the flag. Example:
	 * a child returning RESULT_CANCELED with login status true gives this activity's caller
	 * RESULT_CANCELED and true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null) {
			if(data.hasExtra(AppComponents.loginStatusTag)) {
				loggedIn = data.getExtras().getBoolean(AppComponents.loginStatusTag);
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra(AppComponents.loginStatusTag, loggedIn);
		setResult(resultCode, intent);		
		finish();
	}

	/**
	 * With a decode in flight, the task is cancelled with interruption, the field is cleared and
	 * RESULT_CANCELED is set before finishing; super.onBackPressed runs in either case.
	 */
	@Override
	public void onBackPressed() {
		synchronized (ScanActivity.class) {
			if(decodeTask != null) {
				decodeTask.cancel(true);
				decodeTask = null;
				Intent intent = new Intent();
				intent.putExtra(AppComponents.loginStatusTag, loggedIn);
				setResult(Activity.RESULT_CANCELED , intent);		
				finish();			
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLayouts.activity_scan);
		
		// Stays false when the intent has no extras, which sends the user to login below.
		loggedIn = false;
		Bundle extr = getIntent().getExtras();
		if(extr != null) {
			loggedIn = extr.getBoolean(AppComponents.loginStatusTag);
		}
		// The app-wide authenticated state follows the flag passed in by the caller.
		BaseActivity.setAuthenticated(loggedIn);
		
		if (!loggedIn) {
			goToLogin();
		}
		
		// A null security context, or an ErrorCodeException while getting one, also redirects to
		// login; the exception path first shows a generic error toast.
		try {
			securityContext = AppComponents.getInstance(this).getSecurityContext();
			if (NullChecks.isNull(securityContext)) {
				goToLogin();
			}
		} catch (ErrorCodeException e) {
			Log.d(AppComponents.logTag, "Unable to create required context objects", e);
			DialogHelper.showToast(StringResources.error_generic, this, false);
			goToLogin();
		}
	}

	@Override
	protected void onPause() {
		// Pausing while the screen is off drops the session: the flag and the app-wide
		// authentication are cleared and AppComponents is reset, so onResume then redirects to
		// login.
		if(!((PowerManager)this.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
			loggedIn = false;
			BaseActivity.setAuthenticated(loggedIn);			
			AppComponents.reset();
			Log.d(AppComponents.logTag, "Removing globals as the screen is not showing");
		}
		// The last access time is recorded on every pause, with the screen on or off.
		BaseActivity.updateLastAccessTime();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-checked on each return to the foreground, which catches a flag cleared in onPause.
		if (!loggedIn) {
			goToLogin();
		}
	}

	/**
	 * Runs the handler lookup and call on a background thread and delivers the outcome on the main
	 * thread; it reaches the activity only through scanActivity.
	 */
	static class DecodeTask extends AsyncTask<Result, Integer, Boolean> {
		final ScanActivity scanActivity;

		public DecodeTask(ScanActivity activity) {
			this.scanActivity = activity;
		}

		@Override
		protected Boolean doInBackground(Result... params) {
			return decodeBarcode(params);
		}

		/**
		 * Converts the scanned text to bytes with the platform default charset, asks a new
		 * HandlerRegistry for the matching handler and returns what handle reports. An
		 * ErrorCodeException from building the registry, the lookup or the handler call is stored
		 * on the security context and yields false.
		 */
		protected Boolean decodeBarcode(Result... params) {
			Result result = params[0];
			boolean decodeResult = false;
			try {
				String rawcode = result.getText();

				byte[] encodedSequence = rawcode.getBytes();
				HandlerRegistry registry = new HandlerRegistry(scanActivity.securityContext);
				ICommandHandler handler = registry.findHandler(encodedSequence);
				decodeResult = handler.handle(encodedSequence);
				Log.d(AppComponents.logTag, "***BEGUN --Invoked handler");
			} catch (ErrorCodeException e) {
				scanActivity.securityContext.setError(e);
			}
			return decodeResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

		/**
		 * Runs on the main thread. decodeTask is cleared first so a later scan can start a new
		 * task. On false, the stored error message is shown in a blocking dialog unless it is
		 * blank, and the activity stays open; a false result with a blank message shows nothing.
		 * On true the activity finishes with RESULT_OK and the login flag.
		 */
		protected void handleResult(Boolean result) {
			scanActivity.decodeTask = null;

			if (!result) {
				String msg = scanActivity.securityContext.getErrorMessage();
				if (!CodecUtils.isBlank(msg)) {
					DialogHelper.showBlockingDialog(msg, scanActivity, scanActivity.loggedIn);
				}
			} else {

				Intent returnIntent = new Intent();
				returnIntent.putExtra(AppComponents.loginStatusTag, scanActivity.loggedIn);
				scanActivity.setResult(Activity.RESULT_OK, returnIntent);

				scanActivity.finish();
			}

			Log.d(AppComponents.logTag, "DONE with the ScanActivity async task");
		}
	}
}
