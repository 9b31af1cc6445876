package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

/**
 * Handles the device restart event. When device is restarted, all
 * the temporary files that are deleted then. 
 * 
 */

public class BootCompletionReceiver extends BroadcastReceiver {
	
	// Called when an event is received
	@Override
	public void onReceive(Context context, Intent intent) {
		// On boot, every top-level entry in the app's files directory is deleted. Any entry that
		// fails to delete, such as a non-empty subdirectory, is handed to a retry alarm.
		File dir = context.getFilesDir();
		File[] subFiles = dir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (subFiles != null && subFiles.length > 0) {
			for (File file : subFiles) {
				if(file.delete()) {
					Log.d(logTag, "Successfully cleaned up file: " + file.getAbsolutePath());
				} else {
					Log.d(logTag, "Error cleaning up file: " + file.getAbsolutePath());
					FRPCleanupManager.scheduleCleanup(context, file.getName());
				}
			}
		}
	}
}
