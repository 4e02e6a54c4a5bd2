/*
 * Tests the settings screen through its PreferenceFragment. tap() opens a preference's row as a
 * user would and fills in the dialog, and summaries() sets what each row shows beside what
 * SharedPreferences holds. Each test starts a fresh AppDriver with the default time zone set to
 * UTC and restores the zone after. This lets the alarm hour, worked out from epoch millis, match
 * the hour set. The tests cover the profile, goal and calibration, refused weight and height
 * input, the daily reminder alarm and its notification, the first alarm's time, and the Google Fit
 * switch.
 */
package com.ixvebex.jumpcounter;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.fitness.SessionsClient;
import com.ixvebex.jumpcounter.activities.MainActivity;
import com.ixvebex.jumpcounter.model.UserStats;
import com.ixvebex.jumpcounter.notifications.AlarmService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixvebex.jumpcounter.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    private AppDriver app;
    /**
     * Holds the zone found before the test, so restoreZone can put it back even if the test fails.
     */
    private TimeZone zone;

    @Before
    public void launch() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = new AppDriver();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private Preference pref(String key) {
        // The settings screen is a framework PreferenceFragment in the container, looked up by
        // key.
        return ((PreferenceFragment) app.activity.getFragmentManager().findFragmentById(R.id.container)).findPreference(key);
    }

    /** Taps the preference's row, then enters or picks the value in the dialog that opens. */
    private void tap(String key, String value) {
        Preference p = pref(key);
        ListView list = find(app.activity.findViewById(R.id.container), ListView.class);
        // The row is matched by identity with the preference, then clicked, which opens its dialog
        // or flips its switch.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) == p) list.performItemClick(null, i, i);
        idle();
        // A ListPreference gets the row at the value's index. An EditTextPreference gets the text
        // and OK. A null value means the row click alone is the action, as for switches and the
        // calibration dialog.
        if (p instanceof ListPreference) {
            ((AlertDialog) dialog()).getListView().performItemClick(null, ((ListPreference) p).findIndexOfValue(value), 0);
        } else if (value != null) {
            ((EditTextPreference) p).getEditText().setText(value);
            press(BUTTON_POSITIVE);
        }
        idle();
    }

    /** Each summary with the stored value. */
    private String summaries(String... keys) {
        String s = "";
        // A key not held in the default preferences shows as null. For example, user_current_goal
        // reads null although its summary shows 2000 Calories.
        for (String key : keys) s += pref(key).getSummary() + " " + prefs.getAll().get(key) + "|";
        return s;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static long hour(long millis) {
        // Hour of the day in UTC: millis / 3,600,000 mod 24, so an alarm at 19:00 gives 19.
        return millis / 3_600_000 % 24;
    }

    /** From home, a counter workout of a jump at 18 and one at 25 m/s², and back; gives the count. */
    private String workout() {
        app.click(R.id.bt_counter_main_fragment);
        app.click(R.id.bt_start_counter_fragment);
        // With the difficulty at 5, the jump at 18 is too soft and the one at 25 counts, so the
        // workout returns "1".
        app.jumps(1, 18);
        app.jumps(1, 25);
        String count = app.text(R.id.tv_count_number_counter_fragment);
        app.click(R.id.bt_start_counter_fragment);
        press(BUTTON_POSITIVE);
        dialog().dismiss();
        app.menu(android.R.id.home);
        return count;
    }

    @Test
    public void settingsShowAndStoreProfileGoalAndDifficulty() {
        prefs.edit().putString("gender_pref", "Female").putString("notify_time_pref", "7").commit();
        new UserStats(ctx).setNewGoal(2000);
        app.menu(R.id.menu_settings);
        // The seeded values show as Female, a 2000 calorie goal, and hour 7 as "Time notification
        // set to 7:00".
        assertEquals("Female Female|2000 Calories null|Time notification set to 7:00 7|",
                summaries("gender_pref", "user_current_goal", "notify_time_pref"));
        tap("weight_pref", "75");
        tap("height_pref", "172");
        tap("gender_pref", "Male");
        tap("user_current_goal", "1500");
        assertEquals("75 75|172 172|Male Male|", summaries("weight_pref", "height_pref", "gender_pref"));

        // calibration counts live at the slider's difficulty; Calibrate keeps it for the next workout
        tap("difficulty_pref", null);
        app.jumps(2, 18);
        ((SeekBar) dialog().findViewById(R.id.seekBar_calibrate)).setProgress(50);
        app.jumps(1, 18);
        assertEquals("Jumps: 2", dialogText(R.id.tv_calibrate_jumps));
        press(BUTTON_POSITIVE);

        app.menu(android.R.id.home);
        assertEquals("Goal\n1500 Cal", app.text(R.id.tv_goal));
        assertEquals("1", workout());

        app.menu(R.id.menu_settings); // closed while calibrating: the counting stops
        tap("difficulty_pref", null);
        assertTrue(app.counting());
        // Destroying the activity while the calibration dialog counts must stop the counting.
        app.controller.pause().stop().destroy();
        assertFalse(app.counting());
    }

    @Test
    public void weightAndHeightRefuseZeroAndNonNumbers() {
        prefs.edit().putString("weight_pref", "82").putString("height_pref", "180").commit();
        app.menu(R.id.menu_settings);
        // Both 0 and a non-number are refused with a toast, and the stored 82 and 180 stay
        // unchanged.
        for (String bad : new String[]{"0", "abc"}) {
            tap("weight_pref", bad);
            assertEquals("Please set valid weight", ShadowToast.getTextOfLatestToast());
            tap("height_pref", bad);
            assertEquals("Please set valid height", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("82 82|180 180|", summaries("weight_pref", "height_pref"));
    }

    @Test
    public void reminderSwitchAndHourScheduleTheDailyNotification() throws Exception {
        app.menu(R.id.menu_settings);
        // By default the reminder fires at 19:00 UTC and repeats daily.
        assertEquals(19, hour(alarms().get(0).triggerAtTime));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).interval);
        // Switching off cancels the alarm and disables the hour setting. Switching on again and
        // picking 8 reschedules it for 08:00.
        tap("switch_notification_pref", null);
        assertTrue(alarms().isEmpty());
        assertFalse(pref("notify_time_pref").isEnabled());
        tap("switch_notification_pref", null);
        tap("notify_time_pref", "8");
        assertEquals(8, hour(alarms().get(0).triggerAtTime));

        // the alarm fires: the reminder is posted, and tapping it opens the app
        alarms().get(0).operation.send();
        idle();
        Notification posted = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Time to jump!", shadowOf(posted).getContentTitle());
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firstAlarmIsOnTheHourTodayWhenAheadElseTomorrow() {
        // {hours from now to the set hour, hours to the first alarm, rounded up}
        for (int[] hours : new int[][]{{1, 1}, {23, 23}, {0, 24}}) {
            long now = System.currentTimeMillis();
            // Setting the current hour (offset 0) gives an alarm a full day on, because that hour
            // has already begun. Adding 3,599,999 before dividing rounds up to whole hours: at
            // 10:20 with the hour set to 11, 40 minutes rounds to 1.
            new AlarmService(ctx).setAlarmTime((int) (hour(now) + hours[0]) % 24);
            long at = alarms().get(0).triggerAtTime;
            assertEquals(hours[1], (at - now + 3_599_999) / 3_600_000);
            // The first alarm falls exactly on the hour.
            assertEquals(0, at % 3_600_000);
        }
    }

    @Test
    public void googleFitOnSendsLaterWorkoutsOffStopsThem() {
        int sent = SessionsClient.getInsertedSessions().size();
        // switched on, the workout is sent; switched off again, the next one is not
        for (int i = 0; i < 2; i++) {
            app.menu(R.id.menu_settings);
            tap("google_fit_pref", null);
            app.menu(android.R.id.home);
            workout();
            assertEquals(sent + 1, SessionsClient.getInsertedSessions().size());
        }
    }
}
