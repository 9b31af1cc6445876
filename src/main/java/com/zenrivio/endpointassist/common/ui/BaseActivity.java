/*
 * Base activity that gates its screens behind a process-wide authenticated flag and a short
 * inactivity window. onCreate and onResume redirect to LoginActivity whenever the flag is false.
 * onResume clears the flag and resets AppComponents when more than 500 ms have passed since the
 * last recorded access, and onPause does the same when the screen is off. Login status travels
 * between activities as an intent extra under AppComponents.loginStatusTag. It is read in onCreate
 * and onActivityResult and written in finishWithResult and onBackPressed.
 */
package com.zenrivio.endpointassist.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Static and shared by every BaseActivity. It is updated on create, on pause and on each user
	 * interaction.
	 */
	private static long lastAccessTime;

	/**
	 * Static, so clearing it in any one activity logs out all of them.
	 */
	private static boolean authenticated = false;
	/**
	 * isExemptActivity matches these entries as substrings of a class name, and addExemptActivity
	 * appends to the list at runtime.
	 */
	public static List exemptActivities = new ArrayList(11);

	static {
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.ControllerActivity");
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.GetCurrentPasswordActivity");
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.LoginActivity");
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.ScanActivity");
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.ViewKeysActivity");
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.AboutActivity");
		exemptActivities.add("com.zenrivio.endpointassist.common.ui.LogActivity");
		exemptActivities.add("com.android.settings.bluetooth.BluetoothPairingDialog");
	}

	private Intent resultIntent;

	/**
	 * Applies the configured theme to the given activity
	 * 
	 * @param activity
	 */
	public static void applyConfiguration(Activity activity) {
		// If the secure store cannot be obtained, the error is logged and the theme helper is
		// still called, with null settings.
		SecureStore settings = null;
		try {
			settings = AppComponents.getInstance(activity).getSecureStore();
		} catch (Exception e) {
			Log.e(AppComponents.logTag, "unable to get config", e);
		}

		ThemeHelper.applyTheme(settings, activity);
	}

	public static void addExemptActivity(String activity) {
		if (exemptActivities != null && !exemptActivities.contains(activity)) {
			exemptActivities.add(activity);
		}
	}

	public static void setAuthenticated(boolean authState) {
		authenticated = authState;
	}

	/**
	 * Returns true when the name contains any listed entry, so an inner class such as
	 * "...ui.LoginActivity$1" also counts. Blank names are never exempt.
	 */
	public static boolean isExemptActivity(String activity) {
		boolean isExempt = false;
		if (!CodecUtils.isBlank(activity)) {
			for (Iterator i = exemptActivities.iterator(); i.hasNext();) {
				if (activity.contains((String) i.next())) {
					isExempt = true;
					break;

				}
			}
		}
		return isExempt;
	}

	/**
	 * To be used for authentication check on UI
	 */
	public static boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Update last access time
	 * 
	 */
	public static void updateLastAccessTime() {
		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * Sets the result, including the login status, to be returned to the caller
	 * 
	 * @param result
	 */
	public void finishWithResult(int result) {
		// resultIntent must already exist, created through getResultIntent. The current login
		// state is added to it before setResult.
		resultIntent.putExtra(AppComponents.loginStatusTag,
				BaseActivity.isAuthenticated());
		setResult(result, resultIntent);
	}

	/**
	 * Whenever the reference to activity is expired get back to the Login
	 * activity
	 * 
	 */
	public void redirectToLogin() {

		Log.e(AppComponents.logTag, "Asked to reauthenticate: " + this);
		Intent k = new Intent(this, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and drops the
		// activities above it, and finish removes this one.
		k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(k);
		finish();

	}

	public Intent getResultIntent() { 
		if (resultIntent == null) {
			resultIntent = new Intent();
		}
		return resultIntent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes the login state returned by a child activity, so a login completed there carries
		// back to this screen.
		if (data != null && data.hasExtra(AppComponents.loginStatusTag)) {
			setAuthenticated(data.getExtras().getBoolean(
					AppComponents.loginStatusTag));
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();		
		// Returning the current flag lets the calling activity keep the same login state after a
		// back press.
		data.putExtra(AppComponents.loginStatusTag, authenticated);
		setResult(RESULT_CANCELED, data);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyConfiguration(this);
		lastAccessTime = System.currentTimeMillis();
		// The flag is cleared first and restored only from the launching intent. A missing extra
		// reads as false, which forces the login redirect below.
		BaseActivity.setAuthenticated(false);
		resultIntent = null;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			setAuthenticated(b.getBoolean(AppComponents.loginStatusTag));
		}

		// If Login is not authenticated then redirect control to Login page
		if (!authenticated) {
			redirectToLogin();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;		
		default:
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	@Override
	protected void onPause() {
		lastAccessTime = System.currentTimeMillis();
		Log.d(AppComponents.logTag, "UPDATED LAST ACCESS TIME" + lastAccessTime);

		// Checks if screen is ON otherwise removes stored global objects

		if (resultIntent == null) {
			// Reached only if getResultIntent was never called. With the screen off,
			// authentication and the shared components are dropped at once, without waiting for
			// the timeout.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!pm.isScreenOn()) {
				BaseActivity.setAuthenticated(false);
				AppComponents.reset();
				Log.d(AppComponents.logTag,
						"Removing globals as the screen is not showing");
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Drops the authentication when too much time has passed since the last access
		long currentTime = System.currentTimeMillis();
		// onPause stamps lastAccessTime, so any pause longer than 500 ms logs the user out. For
		// example, pausing at 10,000 ms and resuming at 10,800 gives 800 > 500, so the flag is
		// cleared and AppComponents is reset. The check below then redirects to login.
		if ((currentTime - lastAccessTime) > 500L) {
			BaseActivity.setAuthenticated(false);
			AppComponents.reset();
			Log.d(AppComponents.logTag, "CURRENT TIME - LAST ACCESS TIME = "
					+ (currentTime - lastAccessTime));
			Log.d(AppComponents.logTag,
					"Removing globals as the screen is not showing");

		}

		// If Login is not authenticated then redirect control to Login page
		if (!authenticated) {
			redirectToLogin();
		}
	}

	/**
	 * Records the time of the last user interaction
	 * 
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Each touch or key press restarts the 500 ms window that onResume checks.
		lastAccessTime = System.currentTimeMillis();
	}

}
