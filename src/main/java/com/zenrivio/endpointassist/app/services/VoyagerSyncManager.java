/*
 * Schedules a repeating wake-up alarm whose broadcast returns to this receiver, which then starts
 * VoyagerSyncService. scheduleSyncAlarm sets the alarm only when no matching PendingIntent exists,
 * reading the period in minutes from the stored policies. cancelSyncAlarm cancels both the alarm
 * and its PendingIntent, so a later call to schedule can set the alarm again.
 */
package com.zenrivio.endpointassist.app.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrivio.endpointassist.app.auth.PolicySet;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;

public class VoyagerSyncManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, VoyagerSyncService.class));
        Log.d(AppComponents.logTag, "***SYNC Alarm has fired***");
    }

    public static void scheduleSyncAlarm(Context context, SecureStore settings) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VoyagerSyncManager.class);

        // FLAG_NO_CREATE returns null when no PendingIntent with request code 0 and this intent
        // exists, so repeated calls set the alarm only once.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Minutes; stays 5 when the policies are missing or cannot be parsed.
            int interval = 5;

            try {
                interval = PolicySet.parseFrom(settings.getBytes(
                        "FrpConduit_Section", "FrpConduit_EpoPolicies")).getSyncInterval();
            } catch (Exception e) {
                Log.e(AppComponents.logTag, "This is a critical programming error");
            }

            long currTime = System.currentTimeMillis();
            // e.g. 5 minutes gives 5 * 60 * 1000 = 300000 ms; the first alarm fires one interval
            // from now and then repeats every interval.
            long intervalMillis = interval * 60 * 1000;

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currTime + intervalMillis, intervalMillis, sender);

            Log.d(AppComponents.logTag, "***Sync Alarm has been setup***");
        }
    }

    public static void cancelSyncAlarm(Context context) {
        Intent intent = new Intent(context, VoyagerSyncManager.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        // Cancelling the PendingIntent as well makes the FLAG_NO_CREATE check in scheduleSyncAlarm
        // return null again.
        sender.cancel();
        Log.d(AppComponents.logTag, "***Sync Alarm has been cancelled***");
    }
}
