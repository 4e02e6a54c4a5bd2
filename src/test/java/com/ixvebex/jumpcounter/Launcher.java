/*
 * Starts MainActivity under Robolectric as a test and prints the text of the six home-screen
 * views, one per line, once the main looper has run its pending tasks.
 */
package com.ixvebex.jumpcounter;

import android.os.Looper;
import android.widget.TextView;

import com.ixvebex.jumpcounter.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: MainActivity under Robolectric, printing what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs what the activity posted during setup, so the printed texts
        // are the settled ones.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tv_total_cal_main_frag, R.id.tv_main_goal_precentage, R.id.tv_goal,
                R.id.bt_counter_main_fragment, R.id.bt_timer_main_fragment, R.id.bt_intervals_main_fragment}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
    }
}
