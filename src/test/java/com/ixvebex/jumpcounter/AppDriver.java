package com.ixvebex.jumpcounter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvebex.jumpcounter.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity as a user would: taps, menu items, dialog buttons, jumps on the
 * accelerometer and the passing of time.
 */
final class AppDriver {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * A launch after the first run (calibrated), unless firstRun.
     */
    AppDriver(boolean firstRun) {
        if (!firstRun) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("calibrate", true).commit();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        shadowOf((SensorManager) activity.getSystemService(SensorManager.class)).addSensor(accelerometer);
        controller.start().postCreate(null).resume().visible();
        idle();
    }

    AppDriver() {
        this(false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Sends the accelerometer readings of these sizes.
     */
    void send(float... sizes) {
        SensorManager manager = activity.getSystemService(SensorManager.class);
        for (float z : sizes) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, z}).build());
        }
    }

    /**
     * Sends the accelerometer n rises of the given size, each followed by a fall back to rest.
     */
    void jumps(int n, float size) {
        for (int i = 0; i < n; i++) {
            send(size, SensorManager.GRAVITY_EARTH);
        }
        idle();
    }

    void jumps(int n) {
        jumps(n, 30);
    }

    /**
     * From home, a counter workout of n jumps that lasts millis, finished, its summary closed, and
     * back home.
     */
    void counterWorkout(int n, long millis) {
        click(R.id.bt_counter_main_fragment);
        click(R.id.bt_start_counter_fragment);
        jumps(n);
        advance(millis);
        click(R.id.bt_start_counter_fragment);
        press(DialogInterface.BUTTON_POSITIVE);
        dialog().dismiss();
        activity.onBackPressed();
        idle();
    }

    /**
     * True while something listens to the accelerometer.
     */
    boolean counting() {
        return !shadowOf(activity.getSystemService(SensorManager.class)).getListeners().isEmpty();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog.
     */
    static void press(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /**
     * The first view of that type under root, depth first.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }
}
