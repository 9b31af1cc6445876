package com.zenrivio.endpointassist.app.services;

import static com.zenrivio.endpointassist.common.utils.AppComponents.logTag;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrivio.endpointassist.common.secure.SecureStore;

/**
 * Defines the behavior for manager that collects events on a regular schedule and
 * sends them to the conduit server.
 * 
 *
 */
public class VoyagerEventManager extends BroadcastReceiver {

	/**
	 * This value serves as both the first delay and the repeat interval, 60000 ms (one minute).
	 */
	private static final Integer intervalMillis = 60000;

	/**
	 * Stops the alarm
	 * 
	 * @param context
	 */
	public static void cancelAlarm(Context context) {
		Intent intent = new Intent(context, VoyagerEventManager.class);
		// Request code 1 and the same explicit intent as scheduleAlarm make this match the
		// scheduled PendingIntent. Changing either in only one place breaks cancellation.
		PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancel alarms
		alarmManager.cancel(sender);
		sender.cancel();
		Log.d(logTag, "***Event Alarm has been cancelled***");
	}

	/**
	 * Schedules the alarm
	 * 
	 * @param context
	 * @param settings
	 */
	public static void scheduleAlarm(Context context, SecureStore settings) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, VoyagerEventManager.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
		// Set the alarm to start at interval
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, alarmIntent);
		Log.d(logTag, "***Event Alarm has been setup***");
	}

	// Called when an event is received
	@Override
	public void onReceive(Context context, Intent intent) {
		// Start the intent service
		context.startService(new Intent(context, VoyagerEventService.class));
		// Each firing starts VoyagerEventService, which sends any stored event records.
		Log.d(logTag, "***Event Alarm has fired***");
	}
}
