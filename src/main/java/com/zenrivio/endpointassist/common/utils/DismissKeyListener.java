/*
 * Dismisses the dialog on Back and returns true for every key, consuming all key events.
 */
package com.zenrivio.endpointassist.common.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        dialog.dismiss();
	    }
	    return true;
	}
}
