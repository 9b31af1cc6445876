/*
 * Shows user messages as toasts or single-button alert dialogs styled with ThemeHelper's current
 * dialog theme, and can close the calling activity with a login-status result. showMessage
 * resolves a string resource and hands it to showOkDialog, whose button and Back key only dismiss.
 * showBlockingDialog instead wires result listeners that finish the activity. The most recent
 * dialog is kept in a static field that each show call replaces.
 */
package com.zenrivio.endpointassist.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.endpointassist.common.DrawableResources;
import com.zenrivio.endpointassist.common.StringResources;

public class DialogHelper {

	/**
	 * Holds only the latest dialog; a new show call overwrites it without dismissing the earlier
	 * one.
	 */
	private static AlertDialog dialog = null;

	private static String lastMessage;

	public static void showMessage(int messageID, Activity activity) {
		String message = activity.getString(messageID);		
		showOkDialog(message, activity);
	}

	/**
	 * The result argument only picks the toast length; the returned extra is always true and the
	 * result code RESULT_OK.
	 */
	public static void showToastAndFinish(int message, Activity activity, boolean result) {
		showToast(message, activity, result);
		Intent data = new Intent();
		data.putExtra(AppComponents.loginStatusTag, true);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	public static void showToast(int messageId, Context context, boolean result) {
		String message = context.getString(messageId);
		// True gives a long toast, false a short one.
		int duration = result ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
		lastMessage = message;
	}

	public static void showOkDialog(String msg, Activity activity) {		
		// The theme id comes from ThemeHelper's static state, so it follows the last theme that
		// was loaded or set.
		dialog = new AlertDialog.Builder(activity, ThemeHelper.getDialogThemeId()).create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(StringResources.okLbl), new DismissClickListener());
		dialog.setOnKeyListener(new DismissKeyListener());
		dialog.setTitle(activity.getString(StringResources.app_name));
		dialog.setIcon(DrawableResources.ic_launcher);
		dialog.setMessage(msg);
		dialog.show();
		// The message view exists only after show() has built the dialog's content, so this lookup
		// must come after it.
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * The dialog is not cancelable, so it closes only through its OK button or the Back key, and
	 * both finish the activity with result as the login-status extra.
	 */
	public static void showBlockingDialog(String msg, Activity activity, boolean result) {
		dialog = new AlertDialog.Builder(activity, ThemeHelper.getDialogThemeId()).create();
		Log.e(AppComponents.logTag, activity.toString());
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(StringResources.okLbl), new ResultClickListener(result, activity));
		dialog.setOnKeyListener(new ResultKeyListener(result, activity));
		dialog.setTitle(activity.getString(StringResources.app_name));
		dialog.setIcon(DrawableResources.ic_launcher);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog pass to windows behind it.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		try {
			dialog.show();
		} catch (Exception e) {
			// Avoids app crashes.
		}
		TextView messageText = dialog.findViewById(android.R.id.message);
		// The message view is missing when the dialog could not be shown
		if (messageText != null) {
			messageText.setGravity(Gravity.FILL);
		}
	}
}
