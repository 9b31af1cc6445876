/*
 * On Back, sets RESULT_OK with the stored success flag as the login-status extra, finishes the
 * activity, then dismisses the dialog.
 */
package com.zenrivio.endpointassist.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class ResultKeyListener implements DialogInterface.OnKeyListener {
		final boolean success;
		final Activity activity;
		ResultKeyListener(boolean success, Activity activity) {
			this.success = success;
			this.activity = activity;
		}
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				Intent data = new Intent();
				data.putExtra(AppComponents.loginStatusTag, success);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
				dialog.dismiss();
			}
			// Every key event is consumed, so keys other than Back do nothing while the dialog is
			// showing.
			return true;
		}
	}
