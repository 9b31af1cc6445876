/*
 * Dismisses the dialog, then returns RESULT_OK with the stored success flag under the login-status
 * extra and finishes the activity.
 */
package com.zenrivio.endpointassist.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class ResultClickListener implements DialogInterface.OnClickListener {

		final boolean success;
		final Activity activity;
		ResultClickListener(boolean success, Activity activity) {
			this.success = success;
			this.activity = activity;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent data = new Intent();
			// The result code is always RESULT_OK, so callers read the outcome from this extra.
			data.putExtra(AppComponents.loginStatusTag, this.success);
			this.activity.setResult(Activity.RESULT_OK, data);
			this.activity.finish();
		}
	}
