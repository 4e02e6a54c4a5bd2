/*
 * Schedules and cancels a daily repeating broadcast to NotificationReceiver at a given hour. The
 * constructor builds one PendingIntent, and setAlarmTime and cancelAlarm both use it. Any instance
 * builds an equal PendingIntent, so a new AlarmService can replace or cancel an alarm that an
 * earlier instance set.
 */
package com.ixvebex.jumpcounter.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AlarmService{
    private static final String TAG = "AlarmService";

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    public AlarmService(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent receiver = new Intent(context, NotificationReceiver.class);
        // Request code 0 and no flags give every instance the same PendingIntent. AlarmManager
        // drops an earlier alarm for that PendingIntent before setting a new one, so rescheduling
        // replaces the alarm rather than adding another.
        alarmIntent = PendingIntent.getBroadcast(context, 0, receiver, 0);
    }

    public void setAlarmTime(int time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The alarm comes at the hour itself. At 20:30 with time 19 this gives 19:00 today, which
        // is past, so the first alarm is 19:00 tomorrow.
        cal.set(Calendar.HOUR_OF_DAY, time);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // cal12 is the current time with only the hour set to 0. Its minute, second and
        // millisecond stay as they are now, so the first branch runs only when those also equal
        // cal's zeros.
        Calendar cal12 = Calendar.getInstance();
        cal12.setTimeInMillis(System.currentTimeMillis());
        cal12.set(Calendar.HOUR_OF_DAY, 0);

        if (cal.getTimeInMillis() == cal12.getTimeInMillis()) {
            Log.d(TAG, "setAlarmTime: time is 00!!!! " + time);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + TimeUnit.DAYS.toMillis(1), AlarmManager.INTERVAL_DAY, alarmIntent);
        } else if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            Log.d(TAG, "setAlarmTime: past time!!!!!!!! " + time);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + TimeUnit.DAYS.toMillis(1), AlarmManager.INTERVAL_DAY, alarmIntent);
        } else {
            // The hour is still ahead today, so the first alarm comes today. INTERVAL_DAY repeats
            // it daily, and the system may shift each inexact delivery.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            Log.d(TAG, "setAlarmTime: notification set" + time);
        }
    }

    public void cancelAlarm() {
        // Needs an equal PendingIntent to find the alarm, which every instance of this class has.
        alarmManager.cancel(alarmIntent);
    }
}
