/*
 * Checks the home screen on a fresh start, the first-run dialogs, the goal-completed flow and how
 * UserStats adds up. The tests that pass true to AppDriver get the first-run dialogs. The
 * first-run test relies on the order in which ShadowDialog records them: calibration, goal, then
 * the height, weight and gender pickers. It also checks that the calibrate flag stored at the end
 * stops a later launch from showing any of them. The goal test builds up 6000 jumps against a 500
 * calorie goal, rates the app, and picks a new goal.
 */
package com.ixvebex.jumpcounter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.ixvebex.jumpcounter.model.UserStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startsOnTheHomeScreen() {
        // With nothing stored, totals are zero and the goal is the default 1000 Cal.
        AppDriver app = new AppDriver();
        assertEquals("Total 0 calories and 0 jumps", app.text(R.id.tv_total_cal_main_frag));
        assertEquals("0%", app.text(R.id.tv_main_goal_precentage));
        assertEquals("Goal\n1000 Cal", app.text(R.id.tv_goal));
        assertEquals("Counter", app.text(R.id.bt_counter_main_fragment));
        assertEquals("Timer", app.text(R.id.bt_timer_main_fragment));
        assertEquals("Intervals", app.text(R.id.bt_intervals_main_fragment));
    }

    @Test
    public void firstRunAsksCalibrationGoalAndProfileOnce() {
        AppDriver closed = new AppDriver(true); // closed while calibrating: the counting stops
        assertTrue(closed.counting());
        // Taking the activity controller through pause, stop and destroy must end the calibration
        // counting. ShadowDialog.reset then clears the recorded dialogs, so the next launch's list
        // holds only its own.
        closed.controller.pause().stop().destroy();
        assertFalse(closed.counting());
        ShadowDialog.reset();

        AppDriver app = new AppDriver(true);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Index 0 is calibration, 1 is the goal dialog, and 2 to 4 are the height, weight and
        // gender pickers.
        assertEquals(5, dialogs.size());

        // the pickers open at 150 cm, 70 kg and Male, and store what is picked
        String[] keys = {"height_pref", "weight_pref", "gender_pref"};
        String[] picked = {"180", "82", "Female"};
        // Picker values are indexes, not the stored values. Height starts at index 110 for 150 cm,
        // so 140 stores 180. Weight starts at 50 for 70 kg, so 62 stores 82. Gender index 1 stores
        // Female.
        int[] indexes = {140, 62, 1};
        for (int i = 0; i < 3; i++) {
            android.app.AlertDialog picker = (android.app.AlertDialog) dialogs.get(2 + i);
            NumberPicker numberPicker = AppDriver.find(picker.getWindow().getDecorView(), NumberPicker.class);
            assertEquals(new int[]{110, 50, 0}[i], numberPicker.getValue());
            numberPicker.setValue(indexes[i]);
            // Each picker's OK stores the picked value as a string under its key.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.activity);
        for (int i = 0; i < 3; i++) assertEquals(picked[i], prefs.getString(keys[i], null));

        // the goal dialog's third button sets a goal of 3000
        Dialog goal = dialogs.get(1);
        // The button with id bt_5k_cal shows 3000 Cal, and tapping it sets that goal on the home
        // screen.
        assertEquals("3000 Cal", ((android.widget.Button) goal.findViewById(R.id.bt_5k_cal)).getText().toString());
        goal.findViewById(R.id.bt_5k_cal).performClick();
        AppDriver.idle();
        assertEquals("Goal\n3000 Cal", app.text(R.id.tv_goal));

        // calibration counts live and stores the slider's difficulty
        Dialog calibration = dialogs.get(0);
        // Two jumps peaking at 18 both count at the starting difficulty. After the slider moves to
        // 50 (difficulty 5), the third jump at 18 is too soft, so the label stays at 2.
        app.jumps(2, 18);
        assertEquals("Jumps: 2", ((android.widget.TextView) calibration.findViewById(R.id.tv_calibrate_jumps)).getText().toString());
        ((SeekBar) calibration.findViewById(R.id.seekBar_calibrate)).setProgress(50);
        app.jumps(1, 18);
        assertEquals("Jumps: 2", ((android.widget.TextView) calibration.findViewById(R.id.tv_calibrate_jumps)).getText().toString());
        ((android.support.v7.app.AlertDialog) calibration).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(5.0f, prefs.getFloat("difficulty_pref", 0), 0.01f);
        assertTrue(prefs.getBoolean("calibrate", false));

        ShadowDialog.reset();
        // The calibrate flag is now set, so a third launch shows no dialog at all.
        new AppDriver(true);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void reachedGoalShowsCompletedGoalRateDialogAndStartsANewGoal() {
        UserStats stats = new UserStats(RuntimeEnvironment.getApplication());
        // The goal of 500 is set before launch. The 6000-jump workout gives 541 calories, and 541
        // / 500 is 108.2%, shown as 108%.
        stats.setNewGoal(500);
        AppDriver app = new AppDriver();
        app.counterWorkout(6000, 0);

        assertEquals("Total 541 calories and 6000 jumps", app.text(R.id.tv_total_cal_main_frag));
        assertEquals("108%", app.text(R.id.tv_main_goal_precentage));
        // the rate dialog shows over the completed-goal dialog
        Dialog rate = AppDriver.dialog();
        AppDriver.find(rate.getWindow().getDecorView(), RatingBar.class).setRating(4);
        // Four stars and the positive button open the store page for the app's package.
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.ixvebex.jumpcounter", store.getDataString());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The completed-goal dialog is the second to last one shown. Its bt_2k_cal button sets a
        // goal of 1000 and resets the calories spent toward the goal to 0.
        Dialog completed = dialogs.get(dialogs.size() - 2);
        completed.findViewById(R.id.bt_2k_cal).performClick();
        AppDriver.idle();
        assertEquals("Goal\n1000 Cal", app.text(R.id.tv_goal));
        assertEquals("0%", app.text(R.id.tv_main_goal_precentage));
        assertEquals(0f, stats.getGoalCaloriesSpent(), 0);
    }

    @Test
    public void userStatsRules() {
        UserStats stats = new UserStats(RuntimeEnvironment.getApplication());
        // saveStats adds to the running totals: 100 + 50 = 150 jumps and 9.5 + 4.25 = 13.75
        // calories, also counted toward the goal.
        stats.saveStats(100, 9.5);
        stats.saveStats(50, 4.25);
        assertEquals(150, stats.getTotalJumps());
        assertEquals(13.75, stats.getTotalCalories(), 1e-9);
        assertEquals(13.75f, stats.getGoalCaloriesSpent(), 1e-4);

        // setCurrentGoal only changes the target and keeps the calories spent. setNewGoal also
        // zeroes the spent calories but leaves the lifetime total alone.
        stats.setCurrentGoal(700);
        assertEquals(700, stats.getCurrentGoal());
        assertEquals(13.75f, stats.getGoalCaloriesSpent(), 1e-4);

        stats.setNewGoal(3000);
        assertEquals(3000, stats.getCurrentGoal());
        assertEquals(0f, stats.getGoalCaloriesSpent(), 0);
        assertEquals(13.75, stats.getTotalCalories(), 1e-9);
    }
}
