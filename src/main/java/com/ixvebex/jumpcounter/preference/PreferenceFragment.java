/*
 * Builds the settings screen from R.xml.preference and fills each summary from SharedPreferences
 * or UserStats. All click and change events are routed back into this fragment. onPreferenceChange
 * checks each new value and returns false to reject it. It also applies side effects: it schedules
 * or cancels the daily alarm through AlarmService, asks for or drops Fit access, and stores the
 * calorie goal in UserStats. onCreate calls onPreferenceChange directly for both switches, so the
 * alarm and Fit state match the stored values each time the screen is built. The difficulty
 * preference opens a calibration dialog that runs a live CounterEngine tuned by a seek bar.
 */
package com.ixvebex.jumpcounter.preference;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.fit.Fit;
import com.ixvebex.jumpcounter.model.CounterEngine;
import com.ixvebex.jumpcounter.model.UserStats;
import com.ixvebex.jumpcounter.notifications.AlarmService;

public class PreferenceFragment extends android.preference.PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "PreferenceFragment";
    /**
     * These strings must equal the keys in R.xml.preference. findPreference and the switch
     * statements match them exactly, and SharedPreferences stores values under them.
     */
    public static final String PREF_WEIGHT = "weight_pref";
    public static final String PREF_GENDER = "gender_pref";
    public static final String PREF_HEIGHT = "height_pref";
    public static final String PREF_SWITCH_NOTIFICATION = "switch_notification_pref";
    public static final String PREF_GOOGLE_FIT = "google_fit_pref";
    public static final String PREF_TIME_NOTIFICATION = "notify_time_pref";
    public static final String PREF_DIFFICULTY = "difficulty_pref";
    public static final String PREF_SOUND = "sound_pref";
    public static final String PREF_VIBRATE = "vibrate_pref";
    private static final String PREF_USER_CURRENT_GOAL = "user_current_goal";


    /**
     * Kept as a field so the notification switch can enable or disable the time picker.
     */
    private Preference prefNotificationTime;
    /**
     * Set from PREF_DIFFICULTY in onCreate and changed by the seek bar. It is written back only
     * when Calibrate is pressed.
     */
    private float sensitivity = 3;
    /**
     * The calibration dialog's live counter.
     */
    private CounterEngine engine;
    /**
     * Kept so the change handler can set the switch to match the Fit action it takes.
     */
    private SwitchPreference fitSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, or the lookups below return null.
        addPreferencesFromResource(R.xml.preference);


        // The summary shows the stored string, or nothing if the weight was never saved.
        Preference prefWeight = findPreference(PREF_WEIGHT);
        prefWeight.setSummary(getPreferenceManager().
                getSharedPreferences().getString(PREF_WEIGHT, ""));
        prefWeight.setOnPreferenceClickListener(this);
        prefWeight.setOnPreferenceChangeListener(this);

        Preference prefHeight = findPreference(PREF_HEIGHT);
        prefHeight.setSummary(getPreferenceManager().
                getSharedPreferences().getString(PREF_HEIGHT, ""));
        prefHeight.setOnPreferenceClickListener(this);
        prefHeight.setOnPreferenceChangeListener(this);

        Preference prefGender = findPreference(PREF_GENDER);
        prefGender.setSummary(getPreferenceManager().
                getSharedPreferences().getString(PREF_GENDER, ""));
        prefGender.setOnPreferenceClickListener(this);
        prefGender.setOnPreferenceChangeListener(this);

        Preference prefCurrentGoal = findPreference(PREF_USER_CURRENT_GOAL);
        // The goal is read through UserStats, which is where the change handler stores it.
        prefCurrentGoal.setSummary(new UserStats(getActivity()).getCurrentGoal() + " Calories");
        prefCurrentGoal.setOnPreferenceClickListener(this);
        prefCurrentGoal.setOnPreferenceChangeListener(this);

        prefNotificationTime = findPreference(PREF_TIME_NOTIFICATION);
        // A stored "19" shows "Time notification set to 19:00". With nothing stored, the hour is
        // blank before ":00".
        prefNotificationTime.setSummary("Time notification set to " + getPreferenceManager().
                getSharedPreferences().getString(PREF_TIME_NOTIFICATION, "") + ":00");
        prefNotificationTime.setOnPreferenceClickListener(this);
        prefNotificationTime.setOnPreferenceChangeListener(this);

        SwitchPreference prefNotificationSwitch = (SwitchPreference) findPreference(PREF_SWITCH_NOTIFICATION);
        boolean preNotificationSwitch = getPreferenceManager().
                getSharedPreferences().getBoolean(PREF_SWITCH_NOTIFICATION, true);
        prefNotificationSwitch.setChecked(preNotificationSwitch);
        prefNotificationSwitch.setOnPreferenceClickListener(this);
        prefNotificationSwitch.setOnPreferenceChangeListener(this);
        // With true, this enables the time picker and schedules the alarm at the stored hour
        // (default 19). With false, it disables the picker and cancels the alarm. It runs each
        // time the fragment is created, and each run replaces the earlier alarm.
        onPreferenceChange(prefNotificationSwitch, preNotificationSwitch);

        fitSwitch = (SwitchPreference) findPreference(PREF_GOOGLE_FIT);
        // The switch follows Fit's current permission state, not a stored boolean.
        boolean checked = Fit.getInstance().hasPermissions(getActivity());
        fitSwitch.setChecked(checked);
        fitSwitch.setOnPreferenceClickListener(this);
        fitSwitch.setOnPreferenceChangeListener(this);
        // true calls checkPermissions and false calls signOut, so each creation of the screen
        // repeats one of them.
        onPreferenceChange(fitSwitch, checked);

        Preference prefDifficulty = findPreference(PREF_DIFFICULTY);
        // Read as a float because Calibrate saves it with putFloat.
        sensitivity = getPreferenceManager().getSharedPreferences().getFloat(PREF_DIFFICULTY, 3);

        prefDifficulty.setOnPreferenceChangeListener(this);
        prefDifficulty.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_calibrate, null);

                SeekBar seekBar = view.findViewById(R.id.seekBar_calibrate);
                final TextView tvJumps = view.findViewById(R.id.tv_calibrate_jumps);

                // Counting starts as soon as the dialog opens so the user sees jumps live. The
                // Calibrate button stops it, or onDestroyView if the dialog goes with the activity.
                engine = new CounterEngine(getActivity(), new CounterEngine.OnJumpListener() {
                    @Override
                    public void onJump(int jumps) {
                        Log.d(TAG, "onJump: ");
                        tvJumps.setText("Jumps: " + jumps);
                    }
                });

                engine.start();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Back and outside taps cannot dismiss the dialog, so Calibrate is the only exit.
                builder.setCancelable(false);

                // Seek bar steps are tenths of the difficulty value
                seekBar.setMax(50);
                // A difficulty of 3 gives progress 30. Max 50 lets the difficulty range from 0.0
                // to 5.0.
                seekBar.setProgress((int) Math.round(sensitivity / .1));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress 42 gives about 4.2. The double is narrowed to float for
                        // CounterEngine and storage.
                        double x = progress * .1;
                        Log.d(TAG, "onProgressChanged: " + x);
                        sensitivity = (float) x;
                        // The running engine uses the new value at once, so the user can test it
                        // before saving.
                        engine.setDifficulty(sensitivity);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                builder.setView(view);
                builder.setPositiveButton("Calibrate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferenceManager().getSharedPreferences().edit().
                                putFloat(PREF_DIFFICULTY, sensitivity).apply();
                        engine.stop();

                    }
                });

                builder.show();

                // false reports the click as unhandled to the preference framework.
                return false;
            }
        });
    }

    /**
     * Maps "3", "4" and "5" to labels, and any other string to "Easy". A null num throws
     * NullPointerException at the string switch.
     */
    private String getDifficulty(String num) {
        String difficulty = "Easy";
        switch (num) {
            case "3":
                difficulty = "Easy";
                break;
            case "4":
                difficulty = "Medium";
                break;
            case "5":
                difficulty = "Hard";
                break;
        }
        return difficulty;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            // Only set when the superclass returned a view.
            v.setBackgroundColor(Color.WHITE);

        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // engine is null until the calibration dialog has opened once. Stopping it here ends
        // counting if the view goes while the dialog is still open.
        if (engine != null) engine.stop();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every key falls through to return false, so each click gets the framework's default
        // handling.
        switch (preference.getKey()) {
            case PREF_WEIGHT:
                break;
        }

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the framework save newValue. Returning false keeps the old value.
        // The direct calls from onCreate ignore the result.
        switch (preference.getKey()) {
            case PREF_WEIGHT:
                int weight;
                // Non-numeric input and 0 both return false, each with one warning. Negative
                // values pass.
                try {
                    // "72" gives 72, while "72.5" or "" throws and shows the warning.
                    weight = Integer.parseInt(newValue.toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please set valid weight", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (weight != 0) {
                    // Set here because the framework saves the new value only after this method
                    // returns true.
                    preference.setSummary(weight + "");
                    Log.d(TAG, "onPreferenceChange: " + weight);
                } else {
                    Toast.makeText(getActivity(), "Please set valid weight", Toast.LENGTH_SHORT).show();

                    return false;
                }
                break;

            // Height follows the same rules as weight: non-numeric input and 0 are rejected, and
            // negative values pass.
            case PREF_HEIGHT:
                int height;
                try {
                    height = Integer.parseInt(newValue.toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please set valid height", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (height != 0) {
                    preference.setSummary(height + "");
                    Log.d(TAG, "onPreferenceChange: " + height);
                } else {
                    Toast.makeText(getActivity(), "Please set valid height", Toast.LENGTH_SHORT).show();

                    return false;
                }

                break;
            case PREF_TIME_NOTIFICATION:
                // newValue "7" gives "Time notification set to 7:00" and an alarm at 7.
                preference.setSummary("Time notification set to " + newValue.toString() + ":00");
                // setAlarm ignores an hour that does not parse, leaving any current alarm in
                // place.
                setAlarm(newValue.toString());
                break;

            case PREF_SWITCH_NOTIFICATION:
                // Boolean.valueOf is true only for "true", in any letter case. Any other string
                // turns notifications off.
                boolean notificationsOn = Boolean.valueOf(newValue.toString());
                if (notificationsOn) {
                    prefNotificationTime.setEnabled(true);
                    // "none" makes setAlarm use the stored hour, since the time setting itself has
                    // not changed.
                    setAlarm("none");
                } else {
                    prefNotificationTime.setEnabled(false);
                    // A new instance can cancel the alarm because its PendingIntent equals the one
                    // used to schedule it.
                    AlarmService alarmService = new AlarmService(getActivity());
                    alarmService.cancelAlarm();
                }
                break;

            case PREF_GOOGLE_FIT:
                boolean fitBool = Boolean.valueOf(newValue.toString());
                if (fitBool) {
                    fitSwitch.setChecked(true);
                    // Turning on asks Fit for permissions, and turning off signs out of Fit.
                    Fit.getInstance().checkPermissions(getActivity());
                } else {
                    fitSwitch.setChecked(false);
                    Fit.getInstance().signOut(getActivity());
                }
                break;

            case PREF_GENDER:
                // Any string is accepted and shown as is.
                preference.setSummary(newValue.toString());

                break;

            case PREF_USER_CURRENT_GOAL:
                int goal;
                try {
                    // Non-numeric input becomes 0. Only a positive goal reaches UserStats and the
                    // summary; any other is not stored.
                    goal = Integer.valueOf(newValue.toString());
                } catch (NumberFormatException e) {
                    goal = 0;
                }
                // "250" is stored and shown as "250 Calories". "0", "-5" and "abc" are rejected
                // without a message.
                if (goal > 0) {
                    new UserStats(getActivity()).setCurrentGoal(goal);
                    preference.setSummary(newValue.toString() + " Calories");
                } else {
                    return false;
                }
                break;

            case PREF_SOUND:
                // Sound, vibrate and difficulty are accepted unchanged. Difficulty is saved by the
                // calibration dialog instead.
                break;

            case PREF_VIBRATE:
                break;

            case PREF_DIFFICULTY:
                break;

        }
        return true;
    }

    /**
     * newValue is either an hour string or "none". With "none" and nothing stored, the hour is 19.
     */
    private void setAlarm(String newValue) {
        // "none" means: use the stored notification hour
        if (newValue.equals("none")) {
            newValue = getPreferenceManager().
                    getSharedPreferences().getString(PREF_TIME_NOTIFICATION, "19");
        }


        try {
            int hour = Integer.parseInt(newValue);
            // "19" schedules 19:00, and an hour of -1 schedules nothing.
            if (hour != -1) {
                AlarmService alarmService = new AlarmService(getActivity());
                alarmService.setAlarmTime(hour);
                Log.d(TAG, "setAlarm: alarm set to " + hour);
            }
        } catch (NumberFormatException e) {
        }
    }
}
