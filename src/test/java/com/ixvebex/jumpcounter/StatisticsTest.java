/*
 * Checks the statistics list of saved workouts, its totals, and swipe-to-delete. Sessions are
 * saved into RealmDB before the statistics screen opens, either through a counter workout or
 * directly with a fixed date. Rows are read from the RecyclerView's view holders. A swipe is made
 * of raw touch events, and a drawn frame shows where the row sits. The delete dialog's answer then
 * decides whether the row springs back or the session leaves RealmDB, the list and the totals.
 */
package com.ixvebex.jumpcounter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvebex.jumpcounter.model.RealmDB;
import com.ixvebex.jumpcounter.model.WorkoutSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Duration, net and rest are in milliseconds.
     */
    private static void save(int jumps, double calories, long duration, long net, long rest) {
        WorkoutSession s = new WorkoutSession();
        s.setJumps(jumps);
        s.setCalories(calories);
        s.setDuration(duration);
        s.setDate(1592222400000L); // 15 Jun 2020 12:00 UTC
        s.setIntervalNet(net);
        s.setIntervalRest(rest);
        RealmDB.saveSession(s);
    }

    private static RecyclerView list(AppDriver app) {
        return app.activity.findViewById(R.id.rv_stats);
    }

    /** The row's shown texts after the date, joined by '|'. */
    private static String row(AppDriver app, int i) {
        ViewGroup v = (ViewGroup) list(app).findViewHolderForAdapterPosition(i).itemView;
        StringBuilder s = new StringBuilder();
        // Child 0 is the date and is skipped, as are hidden children. So the net and rest line
        // appears only for a session saved with net and rest times, not for the counter workout.
        for (int c = 1; c < v.getChildCount(); c++)
            if (v.getChildAt(c).getVisibility() == View.VISIBLE) s.append(((TextView) v.getChildAt(c)).getText()).append('|');
        return s.toString();
    }

    private static String totals(AppDriver app) {
        return app.text(R.id.tv_session_jumps) + " " + app.text(R.id.tv_session_cal) + " " + app.text(R.id.tv_session_duration);
    }

    /** Where row i is drawn: 0 in place, the list's width when swiped away. */
    private static float drawnX(AppDriver app, int i) {
        // The list is drawn into a 400 by 800 bitmap first, so whatever the RecyclerView sets
        // while drawing is in place before translationX is read.
        list(app).draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
        return list(app).findViewHolderForAdapterPosition(i).itemView.getTranslationX();
    }

    /** Drags row i to the right across the list, as a finger would. */
    private static void swipeRight(AppDriver app, int i) {
        RecyclerView rv = list(app);
        View v = rv.findViewHolderForAdapterPosition(i).itemView;
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int x = 0; x <= 20; x++) {
            int action = x == 0 ? MotionEvent.ACTION_DOWN : x == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sends 21 events 10 ms apart at the row's middle height: a down at x = 2, moves of a
            // twentieth of the width each, and an up at x = 2 + width.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + x * 10, action, 2 + x * rv.getWidth() / 20f, y, 0));
        }
        // Two seconds of clock let the swipe settle and its dialog appear.
        AppDriver.advance(2000);
    }

    @Test
    public void listsSavedWorkoutsAndTotals() {
        AppDriver app = new AppDriver();
        // The counter workout gives 100 jumps, 9.02 calories and 01:05. Adding the saved session
        // gives totals of 160 jumps, 9.02 + 5.5 = 14.52 calories, and 65 s + 3600 s = 01:01:05.
        app.counterWorkout(100, 65_000);
        save(60, 5.5, 3_600_000, 2_400_000, 1_200_000);

        app.menu(R.id.menu_statistic);
        assertEquals(2, list(app).getAdapter().getItemCount());
        assertEquals("100 jumps|9.02 calories|Duration 01:05|", row(app, 0));
        // Rows show minutes only, so 3,600,000 ms is "60:00". Net 2,400,000 and rest 1,200,000
        // show as 40:00 and 20:00.
        assertEquals("60 jumps|5.5 calories|Duration 60:00|Net 40:00  Rest 20:00|", row(app, 1));
        String date = ((TextView) list(app).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_date)).getText().toString();
        // The date text depends on locale, so only its month and year are checked.
        assertTrue(date, date.contains("Jun") && date.contains("2020"));
        assertEquals("160\nJumps 14.52\nCalories 01:01:05\nTime", totals(app));
    }

    @Test
    public void swipeAsksBeforeDeletingNoKeepsYesRemoves() {
        AppDriver app = new AppDriver();
        save(10, 1, 60_000, 0, 0);
        save(20, 2, 60_000, 0, 0);
        save(30, 3, 60_000, 0, 0);
        app.menu(R.id.menu_statistic);

        swipeRight(app, 1);
        assertEquals("Delete session?", ((TextView) AppDriver.dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // While the dialog is open, the swiped row is drawn a full list width to the right.
        assertEquals(list(app).getWidth(), drawnX(app, 1), 0);
        // No keeps all three sessions and draws the row back at 0. Totals are 60 jumps, 6 calories
        // and 00:03:00.
        AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
        AppDriver.advance(1000);
        assertEquals(3, RealmDB.loadAllSessions().size());
        assertEquals("20 jumps|2 calories|Duration 01:00|", row(app, 1));
        assertEquals(0, drawnX(app, 1), 0);
        assertEquals("60\nJumps 6\nCalories 00:03:00\nTime", totals(app));
        swipeRight(app, 1); // closed without an answer: the row comes back too
        AppDriver.dialog().cancel();
        AppDriver.advance(1000);
        assertEquals(0, drawnX(app, 1), 0);

        swipeRight(app, 1);
        // Yes removes the middle session, leaving 10 and 30 jumps with totals of 40 jumps, 4
        // calories and 00:02:00.
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.advance(1000);
        assertEquals(2, RealmDB.loadAllSessions().size());
        assertEquals(30, RealmDB.loadAllSessions().get(1).getJumps());
        assertEquals(2, list(app).getAdapter().getItemCount());
        assertEquals("10 jumps|1 calories|Duration 01:00|", row(app, 0));
        assertEquals("30 jumps|3 calories|Duration 01:00|", row(app, 1));
        assertEquals("40\nJumps 4\nCalories 00:02:00\nTime", totals(app));
    }
}
