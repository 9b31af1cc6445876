package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

/**
 * Manages the Alram based clean up of data stored in temporary files on phone. 
 * 
 */

public class FRPCleanupManager extends BroadcastReceiver {

	/**
	 * Schedule cleanup of file after a set interval.
	 * 
	 * @param context context being used
	 * @param filename name ofile without path
	 */
	public static void scheduleCleanup(Context context, String filename) {
		// Each call sets a one-shot wakeup alarm 120000 ms (two minutes) ahead, which delivers the
		// file name back to onReceive.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, FRPCleanupManager.class);
		intent.putExtra("FileName", filename);
		// A request code taken from the file name keeps the pending cleanups of different files
		// from replacing one another.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, filename.hashCode(), intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000L, alarmIntent);				
		Log.d(logTag, "Clean up alarm has been setup for file: " + filename);		
		
	}
	
	// Called when an event is received
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null && intent.hasExtra("FileName")) {
		String filename = intent.getStringExtra("FileName");
		// The name is resolved against the files directory, so a bare file name without a path is
		// expected.
		File file = new File(context.getFilesDir(), filename);
			// A file that is already gone ends the retries. A failed delete schedules another
			// attempt two minutes later, with no limit on attempts.
			if(file.exists()) {
				if(file.delete()) {
					Log.d(logTag, "Successfully cleaned up file: " + file.getAbsolutePath());
				} else {
					Log.d(logTag, "Error cleaning up file: " + file.getAbsolutePath());
					scheduleCleanup(context, filename);
				}
			}
		
		}
	}
}
