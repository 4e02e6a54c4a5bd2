/*
 * Tests the timer and intervals screens, the number-entry dialog and the Utils formatters. open()
 * starts a fresh AppDriver, records each MediaPlayer created after it, and opens a screen's
 * settings dialog, so that sounds() returns and clears the sound ids since its last call. Time
 * passes through advance(). Each test checks the finish summary, what RealmDB and UserStats store,
 * what goes to Fit, and which sounds play. It also checks that settings are refused while running,
 * and that finishing as time runs out saves one session.
 */
package com.ixvebex.jumpcounter;

import android.app.Dialog;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.fitness.SessionsClient;
import com.ixvebex.jumpcounter.fit.Fit;
import com.ixvebex.jumpcounter.model.RealmDB;
import com.ixvebex.jumpcounter.model.UserStats;
import com.ixvebex.jumpcounter.model.WorkoutSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import pl.polak.clicknumberpicker.ClickNumberPickerView;

import static com.ixvebex.jumpcounter.AppDriver.*;
import static com.ixvebex.jumpcounter.model.Utils.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerIntervalsTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private AppDriver app;

    /** Raw ids of the sounds made since the last call. */
    private List<Integer> sounds() {
        // Ids are taken before the list is cleared, so the next call sees only players created
        // after this one.
        List<Integer> ids = players.stream().map(ShadowMediaPlayer::getSourceResId).toList();
        players.clear();
        return ids;
    }

    private void open(int button, int settings) {
        app = new AppDriver();
        // The listener is set after launch, so only sounds from the opened screen onward are
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        app.click(button);
        app.click(settings);
    }

    /** Taps the picker: EditNumberDialog shows value; types text, OK. */
    private static void type(ClickNumberPickerView picker, String value, String text) {
        picker.performClick();
        Dialog edit = dialog();
        // The dialog opens showing the picker's current value.
        assertEquals(value, dialogText(R.id.et_dialog_edit_number));
        ((EditText) edit.findViewById(R.id.et_dialog_edit_number)).setText(text);
        edit.findViewById(R.id.bt_dialog_edit_ok).performClick();
        idle();
        assertFalse(edit.isShowing());
    }

    private static WorkoutSession last() {
        List<WorkoutSession> all = RealmDB.loadAllSessions();
        return all.get(all.size() - 1);
    }

    private void refusesSettings(int settings) {
        Dialog shown = dialog();
        app.click(settings);
        // Tapping settings while running opens no new dialog, so the last one shown stays on top.
        assertSame(shown, dialog());
    }

    /** Opens the finish prompt a second before the time runs out, and taps Finish after. */
    private void finishAsTimeRunsOut(int start, long millis) {
        // Opens the prompt one second before the end. Advancing that second lets the time run out
        // while the prompt shows, and Finish is tapped after.
        advance(millis - 1000);
        app.click(start);
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) dialog();
        advance(1000);
        ask.getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void timerCountsDownSavesRingsAndFinishesEarly() {
        int time = R.id.tv_time_display_fragment_timer, start = R.id.bt_start_counter_fragment;
        open(R.id.bt_timer_main_fragment, R.id.im_timer_frag_setting);
        Fit.getInstance().checkPermissions(app.activity);
        int fit = SessionsClient.getInsertedSessions().size();
        Dialog settings = dialog();
        ClickNumberPickerView picker = settings.findViewById(R.id.np_timer);
        ((ViewGroup) picker).getChildAt(2).performClick(); // +
        type(picker, "1", "2");
        settings.findViewById(R.id.bt_ok_dialog_timer).performClick();
        idle();
        assertEquals("02:00", app.text(time));
        assertEquals(120, ((ProgressBar) app.activity.findViewById(R.id.progressBar_goal)).getMax());

        app.click(start);
        // Ten jumps over the full two minutes give 0.9 calories. Running out saves a 120,000 ms
        // session, sends it to Fit, plays bell_ring_3 and vibrates.
        app.jumps(10);
        advance(60_000);
        assertEquals("01:00", app.text(time));
        refusesSettings(R.id.im_timer_frag_setting);
        advance(60_000);
        assertEquals("time 02:00", dialogText(R.id.tv_finish_total_time));
        assertEquals("10 jumps", dialogText(R.id.tv_finish_total_jumps));
        assertEquals("0.9 calories", dialogText(R.id.tv_finish_calories));
        assertEquals(120_000, last().getDuration());
        assertEquals(10, new UserStats(app.activity).getTotalJumps());
        assertEquals(fit + 1, SessionsClient.getInsertedSessions().size());
        assertEquals(asList(R.raw.bell_ring_3), sounds());
        Vibrator vibrator = app.activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("02:00", app.text(time));

        // sound and vibration off
        PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
                .putBoolean("sound_pref", false).putBoolean("vibrate_pref", false).commit();
        // A new run starts from 0 jumps and, when the time runs out, saves a second session with 0
        // jumps. The total stays 10, with no sound or vibration now that both are off.
        app.click(start);
        assertEquals("0", app.text(R.id.tv_count_number_counter_fragment));
        advance(120_000);
        assertEquals(2, RealmDB.loadAllSessions().size());
        assertEquals(0, last().getJumps()); // none carried from the last workout
        assertEquals(10, new UserStats(app.activity).getTotalJumps());
        assertTrue(sounds().isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());

        // finished early: the time that passed
        app.click(start);
        advance(30_000);
        app.click(start);
        press(BUTTON_POSITIVE);
        assertEquals("time 00:30", dialogText(R.id.tv_finish_total_time));
        assertEquals(30_000, last().getDuration());

        app.click(start); // the time ran out first: Finish saves it no second time
        finishAsTimeRunsOut(start, 120_000);
        // Two run-out sessions, the early one and this one make four, so Finish added no extra
        // save.
        assertEquals(4, RealmDB.loadAllSessions().size());
    }

    @Test
    public void intervalsKeepSettingsSwitchCuesAndSaveNetAndRest() {
        int time = R.id.tv_time_display_fragment_intervals, settings = R.id.im_bt_settings;
        open(R.id.bt_intervals_main_fragment, settings);
        Dialog dialog = dialog();
        int[] ids = {R.id.np_intervals_workout, R.id.np_intervals_rest, R.id.np_intervals_total};
        // The dialogs open at 20, 15 and 5, and 4, 2 and 1 are typed. One cycle of 4 s work and 2
        // s rest lasts 6 s, so the 60 s shown as 01:00 gives ten cycles: 40 s net and 20 s rest.
        String[] shown = {"20", "15", "5"}, typed = {"4", "2", "1"};
        for (int i = 0; i < 3; i++) type(dialog.findViewById(ids[i]), shown[i], typed[i]);
        dialog.findViewById(R.id.bt_intervals_ok).performClick();
        idle();
        // Leaving and reopening the screen shows 01:00 from the stored lengths rather than the
        // defaults.
        app.activity.onBackPressed(); // next time the stored lengths are loaded
        idle();
        app.click(R.id.bt_intervals_main_fragment);
        assertEquals("01:00", app.text(time));
        // Drains the sounds made so far, so the start sound is the only one checked.
        sounds();
        app.click(R.id.bt_start_intervals_fragment);
        assertEquals(asList(R.raw.start), sounds());
        advance(4000);
        assertEquals(asList(R.raw.rest), sounds());
        advance(2000);
        assertEquals(asList(R.raw.start), sounds());
        refusesSettings(settings);

        // The first 6 s have passed, so 54 s more reaches the full minute.
        advance(54_000);
        assertEquals("Gross time 01:00", dialogText(R.id.tv_finish_total_time));
        assertEquals("Rest time 00:20", dialogText(R.id.tv_finish_rest));
        assertEquals("Net time 00:40", dialogText(R.id.tv_finish_net));
        assertEquals(40_000, last().getIntervalNet());
        assertEquals(20_000, last().getIntervalRest());
        assertEquals(60_000, last().getDuration());
        assertTrue(sounds().contains(R.raw.bell_ring_3));
        app.click(R.id.bt_start_intervals_fragment); // the next one starts with work too
        assertEquals(asList(R.raw.start), sounds());
        finishAsTimeRunsOut(R.id.bt_start_intervals_fragment, 60_000);
        // The second run also saves only once, making two sessions.
        assertEquals(2, RealmDB.loadAllSessions().size());

        app.click(R.id.bt_start_intervals_fragment); // leaving the screen stops the workout
        app.menu(R.id.menu_statistic);
        sounds();
        // After leaving the screen, a full minute passes with no session saved, no sound made and
        // no counting.
        advance(60_000);
        assertEquals(2, RealmDB.loadAllSessions().size());
        assertTrue(sounds().isEmpty());
        assertFalse(app.counting());
    }

    @Test
    public void numberDialogIgnoresBlankAndNonNumbers() {
        open(R.id.bt_timer_main_fragment, R.id.im_timer_frag_setting);
        ClickNumberPickerView picker = dialog().findViewById(R.id.np_timer);
        ((ViewGroup) picker).getChildAt(2).performClick();
        // An empty string, spaces and "4x" are each ignored, leaving the value at 1.
        for (String text : new String[]{"", "  ", "4x"}) {
            type(picker, "1", text);
            assertEquals(1f, picker.getValue(), 0);
        }
    }

    @Test
    public void utilsFormatTimesAndNumbers() {
        // getTime gives mm:ss and drops leftover milliseconds, so 65,999 is 01:05. getTime2 gives
        // hh:mm:ss, so 3,723,000 is 01:02:03. format rounds to two decimals and shows a whole
        // number bare. 1.5 minutes is 90,000 ms.
        assertEquals("05:00", getTime(300_000));
        assertEquals("01:05", getTime(65_999));
        assertEquals("01:02:03", getTime2(3_723_000));
        assertEquals("23.46", format(23.4598));
        assertEquals("12", format(12));
        assertEquals(90_000, minToMilliseconds(1.5f));
    }
}
