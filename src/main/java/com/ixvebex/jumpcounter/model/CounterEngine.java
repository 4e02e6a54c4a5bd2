package com.ixvebex.jumpcounter.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

/**
 * Counts jumps from the accelerometer. A jump is one rise of the acceleration's size above the
 * threshold and its fall back below it. The threshold grows with the difficulty (difficulty_pref,
 * default 3), so a higher difficulty needs a harder jump.
 */
public class CounterEngine implements SensorEventListener {

    public interface OnJumpListener {
        void onJump(int jumps);
    }

    /**
     * Extra acceleration, in m/s², that each step of difficulty asks above gravity.
     */
    private static final float STEP_PER_DIFFICULTY = 2f;

    private final SensorManager sensorManager;
    private final OnJumpListener listener;
    private float difficulty;
    private int jumps;
    private boolean above;

    public CounterEngine(Context context, OnJumpListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        this.difficulty = PreferenceManager.getDefaultSharedPreferences(context).getFloat("difficulty_pref", 3);
    }

    /**
     * Counts from 0 again, and tells the listener so.
     */
    public void start() {
        jumps = 0;
        above = false;
        listener.onJump(jumps);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double size = Math.sqrt(x * x + y * y + z * z);
        double threshold = SensorManager.GRAVITY_EARTH + difficulty * STEP_PER_DIFFICULTY;
        if (!above && size > threshold) {
            above = true;
        } else if (above && size < threshold) {
            above = false;
            jumps++;
            listener.onJump(jumps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
