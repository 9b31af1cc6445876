/*
 * Closes the dialog when any of its buttons is pressed.
 */
package com.zenrivio.endpointassist.common.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
