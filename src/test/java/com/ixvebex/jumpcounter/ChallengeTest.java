/*
 * Drives the 30-day challenge grid and its counter through the main activity under Robolectric,
 * with an AppDriver that each test creates. Cells are read by grid position, and a cell's state is
 * read from its background colour, so the helpers assume the grid has laid out all 30 children.
 * One test takes day 1 from the grid through the intro dialog, the counter, the finishing bell and
 * the summary, and back to the grid. The other sets the stored level, plays that day, and checks
 * how the level moves when the target is reached, missed, or reached on the last day.
 */
package com.ixvebex.jumpcounter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvebex.jumpcounter.fragments.BaseFragment;
import com.ixvebex.jumpcounter.fragments.ChallengeFragment;
import com.ixvebex.jumpcounter.fragments.CounterFragment;
import com.ixvebex.jumpcounter.model.UserStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private AppDriver app;

    /**
     * Day is 1-based, so day 1 is child 0 and day 30 is child 29. Asserting 30 items first makes a
     * short grid fail here rather than return null.
     */
    private TextView cell(int day) {
        GridView grid = app.activity.findViewById(R.id.challenge_gridview);
        assertEquals(30, grid.getCount());
        return (TextView) grid.getChildAt(day - 1);
    }

    /** The cell's state by its colour: day_done, day_open or day_locked. */
    private boolean is(int day, int color) {
        // Compares the background's ColorDrawable colour with the resolved resource colour, so the
        // cast fails if a cell's background is not a plain colour.
        return ((ColorDrawable) cell(day).getBackground()).getColor() == ContextCompat.getColor(app.activity, color);
    }

    private void tap(int day) {
        // Idling after the click lets the fragment change and any posted dialog run before the
        // test checks which fragment is shown.
        cell(day).performClick();
        AppDriver.idle();
    }

    @Test
    public void challengeDayThroughMainActivity() {
        // Records a shadow for each MediaPlayer created from here on, so the test can see when the
        // bell is made. The listener is set before AppDriver is built.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        app = new AppDriver();
        app.menu(R.id.menu_challenge);
        assertEquals("Day 1\n260", cell(1).getText().toString());
        assertEquals("Day 30\n2000", cell(30).getText().toString());
        assertTrue(is(1, R.color.day_open) && is(2, R.color.day_locked) && is(30, R.color.day_locked));
        // Day 2 is still locked, so tapping it leaves the grid in place.
        tap(2);
        assertTrue(app.shown() instanceof ChallengeFragment);

        tap(1);
        assertTrue(app.shown() instanceof CounterFragment);
        Dialog intro = AppDriver.dialog();
        assertEquals("Day 1 - 260 Skips", AppDriver.dialogText(R.id.tv_dialog_chall_text));
        // Advancing the clock by 3.1 s closes the intro dialog without any tap.
        AppDriver.advance(3100);
        assertFalse(intro.isShowing());

        app.click(R.id.bt_start_counter_fragment);
        // At 259 jumps, one short of day 1's 260 target, no sound is made. The 260th jump plays
        // the bell, stops the workout and shows the summary.
        app.jumps(259);
        assertTrue(players.isEmpty());
        app.jumps(1);
        assertEquals(R.raw.bell_3_intervals, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("260 jumps", AppDriver.dialogText(R.id.tv_finish_total_jumps));
        assertFalse(((BaseFragment) app.shown()).isRunning());

        // Closing the summary goes back to the grid with a toast and day 1 marked done. Tapping a
        // done day then does nothing more.
        AppDriver.dialog().dismiss();
        AppDriver.idle();
        assertEquals("Well done! The next day is open", ShadowToast.getTextOfLatestToast());
        assertTrue(app.shown() instanceof ChallengeFragment);
        assertTrue(is(1, R.color.day_done) && is(2, R.color.day_open) && is(3, R.color.day_locked));
        tap(1);
        assertTrue(app.shown() instanceof ChallengeFragment);
    }

    /** Plays the open day from the grid and returns the level after closing the summary. */
    private int play(int level, int jumps) {
        // Writes the level straight into UserStats before opening the grid, so any day can be made
        // the open one without playing the days before it.
        new UserStats(app.activity).putCurrentChallLevel(level);
        app.menu(R.id.menu_challenge);
        tap(level);
        AppDriver.advance(3100);
        app.click(R.id.bt_start_counter_fragment);
        app.jumps(jumps);
        // If the target was reached, the workout has already stopped. Otherwise the start button
        // is tapped again and Finish is confirmed, so the summary is open in both cases.
        if (((BaseFragment) app.shown()).isRunning()) {
            app.click(R.id.bt_start_counter_fragment);
            AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        }
        AppDriver.dialog().dismiss();
        AppDriver.idle();
        assertTrue(app.shown() instanceof ChallengeFragment);
        return new UserStats(app.activity).getCurrentChallLevel();
    }

    @Test
    public void levelRules() {
        app = new AppDriver();
        // Each target is 200 + 60 * day, matching the grid (day 1 is 260, day 30 is 2000), so day
        // 5 needs 500 jumps. For each of these days, reaching the target moves the level on by
        // two, so after day 23 both day 24 is done and day 25 is open.
        for (int day : new int[]{5, 11, 17, 23}) {
            assertEquals(day + 2, play(day, 200 + 60 * day));
        }
        assertEquals("Well done! The next day is open", ShadowToast.getTextOfLatestToast());
        assertTrue(is(24, R.color.day_done) && is(25, R.color.day_open));

        // 379 is one jump under day 3's target of 200 + 60 * 3 = 380, so the level stays at 3 and
        // the day stays open.
        assertEquals(3, play(3, 379));
        assertEquals("Target not reached. Try this day again", ShadowToast.getTextOfLatestToast());
        assertTrue(is(3, R.color.day_open));

        // Reaching day 30's target of 2000 moves the level to 31, one past the last cell, and
        // shows the closing toast.
        assertEquals(31, play(30, 2000));
        assertEquals("Congratulations! You completed the 30-day challenge", ShadowToast.getTextOfLatestToast());
        assertTrue(is(30, R.color.day_done));
    }
}
