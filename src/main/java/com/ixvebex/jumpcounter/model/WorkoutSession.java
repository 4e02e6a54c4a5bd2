package com.ixvebex.jumpcounter.model;

import io.realm.RealmObject;

/**
 * One saved workout. Times are in milliseconds; intervalNet and intervalRest are set by interval
 * workouts only.
 */
public class WorkoutSession extends RealmObject {
    private int jumps;
    private double calories;
    private long duration;
    private long date;
    private long intervalNet;
    private long intervalRest;

    public int getJumps() {
        return jumps;
    }

    public void setJumps(int jumps) {
        this.jumps = jumps;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getIntervalNet() {
        return intervalNet;
    }

    public void setIntervalNet(long intervalNet) {
        this.intervalNet = intervalNet;
    }

    public long getIntervalRest() {
        return intervalRest;
    }

    public void setIntervalRest(long intervalRest) {
        this.intervalRest = intervalRest;
    }
}
