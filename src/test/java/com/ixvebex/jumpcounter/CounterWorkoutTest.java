/*
 * Checks the plain jump counter end to end, and the CounterEngine that does the counting. The
 * first test runs a counter workout of 120 jumps over six seconds, with one cancelled and one
 * confirmed Finish prompt. It then checks what is shown, what is stored in UserStats and RealmDB,
 * and the session sent to Fit. The second test feeds sensor readings to an engine through
 * AppDriver.send and records each count the engine reports. This pins how a rise is counted, when
 * a difficulty applies, and what stop and start reset.
 */
package com.ixvebex.jumpcounter;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.google.android.gms.fitness.SessionsClient;
import com.ixvebex.jumpcounter.fit.Fit;
import com.ixvebex.jumpcounter.fragments.CounterFragment;
import com.ixvebex.jumpcounter.model.CounterEngine;
import com.ixvebex.jumpcounter.model.RealmDB;
import com.ixvebex.jumpcounter.model.UserStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CounterWorkoutTest {
    private AppDriver app;

    @Test
    public void counterWorkoutCountsFinishesSavesAndSendsToFit() {
        // The weight is stored as a string before the activity starts, so every calorie figure
        // below uses 80 kg.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("weight_pref", "80").commit();
        app = new AppDriver();
        // Robolectric leaves the window hidden; a Chronometer ticks only when shown
        app.activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Fit is granted before the workout so its session is sent. The number of sessions already
        // inserted is taken as a baseline, so only this test's sessions are counted.
        Fit.getInstance().checkPermissions(app.activity);
        int sent = SessionsClient.getInsertedSessions().size();
        app.click(R.id.bt_counter_main_fragment);
        app.click(R.id.bt_start_counter_fragment);
        app.jumps(100);
        // Advancing 3.5 s of clock makes the chronometer show 00:03.
        AppDriver.advance(3_500);
        assertEquals("100", app.text(R.id.tv_count_number_counter_fragment));
        assertEquals("10.31 Cal.", app.text(R.id.cal_fragment_counter)); // 100 * 80 * 0.001289
        assertEquals("00:03", app.text(R.id.chronometer_fragment_counter));

        // Back is refused while the workout runs: a toast shows and the counter fragment stays.
        app.activity.onBackPressed();
        AppDriver.idle();
        assertEquals("Finish the workout first", ShadowToast.getTextOfLatestToast());
        assertTrue(app.shown() instanceof CounterFragment);

        app.click(R.id.bt_start_counter_fragment);
        assertEquals("Finish workout?", AppDriver.dialogText(android.support.v7.appcompat.R.id.alertTitle));
        // The negative button keeps the workout running, so 20 more jumps take the count from 100
        // to 120.
        AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
        app.jumps(20);
        AppDriver.advance(2_500);
        assertEquals("120", app.text(R.id.tv_count_number_counter_fragment));
        app.click(R.id.bt_start_counter_fragment);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);

        // The duration is 3.5 s + 2.5 s = 6 s. 120 jumps at 80 kg give 120 * 80 * 0.001289 =
        // 12.3744 calories, shown as 12.37 and stored unrounded.
        assertEquals("Duration 00:06", AppDriver.dialogText(R.id.tv_finish_total_time));
        assertEquals("12.37 calories", AppDriver.dialogText(R.id.tv_finish_calories));
        assertEquals("120 jumps", AppDriver.dialogText(R.id.tv_finish_total_jumps));
        assertEquals(120, new UserStats(app.activity).getTotalJumps());
        assertEquals(12.3744, new UserStats(app.activity).getTotalCalories(), 1e-6);
        assertEquals(1, RealmDB.loadAllSessions().size());
        var saved = RealmDB.loadAllSessions().get(0);
        assertEquals(120, saved.getJumps());
        assertEquals(12.3744, saved.getCalories(), 1e-6);
        assertEquals(6, saved.getDuration() / 1000);
        assertEquals(sent + 1, SessionsClient.getInsertedSessions().size());
        var fit = SessionsClient.getInsertedSessions().get(sent);
        // The Fit session spans the same six seconds, within one second either way.
        assertEquals(6, fit.getSession().getEndTime(SECONDS) - fit.getSession().getStartTime(SECONDS), 1);
        assertEquals(12.3744f, fit.getDataSets().get(0).getValue(), 1e-4);

        AppDriver.dialog().dismiss();
        app.activity.onBackPressed();
        AppDriver.idle();
        // Home rounds the 12.3744 calories to 12. Against the default goal of 1000 Cal that is
        // 1.2%, shown as 1%.
        assertEquals("Total 12 calories and 120 jumps", app.text(R.id.tv_total_cal_main_frag));
        assertEquals("1%", app.text(R.id.tv_main_goal_precentage));

        // signed out of Fit, nothing more is sent
        Fit.getInstance().signOut(app.activity);
        // Once signed out, insertSession adds nothing, so the count stays at the baseline plus
        // one.
        Fit.getInstance().insertSession(app.activity, 1000, 1);
        assertEquals(sent + 1, SessionsClient.getInsertedSessions().size());
    }

    @Test
    public void counterEngineRules() {
        app = new AppDriver();
        List<Integer> reported = new ArrayList<>();
        // The engine reports each count through the callback. start() reports 0 first, which is
        // why every expected list begins with 0.
        CounterEngine engine = new CounterEngine(app.activity, reported::add);
        engine.start();
        // difficulty 3: a rise to 17 counts once however long it stays up, 15 is too soft
        app.send(17, 25, 30, 9.8f, 15, 9.8f);
        assertEquals(Arrays.asList(0, 1), reported);
        // difficulty 5 applies at once: 17 is too soft now, 21 counts
        engine.setDifficulty(5);
        app.send(17, 9.8f, 21, 9.8f);
        assertEquals(Arrays.asList(0, 1, 2), reported);

        // stopped mid-rise: nothing counts; start() reports 0, counts from 0 and forgets the rise
        app.send(30);
        engine.stop();
        app.send(9.8f, 30, 9.8f);
        engine.start();
        app.send(9.8f, 30, 9.8f);
        // Neither the 30 seen just before stop() nor the readings sent while stopped count. After
        // start() reports 0, the next full rise to 30 reports 1.
        assertEquals(Arrays.asList(0, 1, 2, 0, 1), reported);
        engine.stop();

        // a new engine takes the stored difficulty
        PreferenceManager.getDefaultSharedPreferences(app.activity).edit().putFloat("difficulty_pref", 5).commit();
        reported.clear();
        new CounterEngine(app.activity, reported::add).start();
        app.send(17, 9.8f, 21, 9.8f);
        assertEquals(Arrays.asList(0, 1), reported);
    }
}
