package com.ixvebex.jumpcounter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lifetime totals, the calorie goal, the challenge level and the interval settings, kept in their
 * own preferences file.
 */
public class UserStats {
    private static final String PREFS_NAME = "user_stats";
    private static final String TOTAL_JUMPS = "total_jumps";
    private static final String TOTAL_CALORIES = "total_calories";
    private static final String GOAL = "goal";
    private static final String GOAL_CALORIES_SPENT = "goal_calories_spent";
    private static final String CHALL_LEVEL = "chall_level";
    private static final String INTERVALS_WORK = "intervals_work";
    private static final String INTERVALS_REST = "intervals_rest";
    private static final String INTERVALS_TOTAL = "intervals_total";

    private final SharedPreferences preferences;

    public UserStats(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds one workout to the lifetime totals and to the calories spent toward the goal.
     */
    public void saveStats(int jumps, double calories) {
        preferences.edit()
                .putInt(TOTAL_JUMPS, getTotalJumps() + jumps)
                .putLong(TOTAL_CALORIES, Double.doubleToLongBits(getTotalCalories() + calories))
                .putFloat(GOAL_CALORIES_SPENT, (float) (getGoalCaloriesSpent() + calories))
                .apply();
    }

    public int getTotalJumps() {
        return preferences.getInt(TOTAL_JUMPS, 0);
    }

    public double getTotalCalories() {
        return Double.longBitsToDouble(preferences.getLong(TOTAL_CALORIES, Double.doubleToLongBits(0)));
    }

    public float getGoalCaloriesSpent() {
        return preferences.getFloat(GOAL_CALORIES_SPENT, 0);
    }

    public int getCurrentGoal() {
        return preferences.getInt(GOAL, 1000);
    }

    /**
     * Starts a new goal: the calories spent toward it go back to 0.
     */
    public void setNewGoal(int goal) {
        preferences.edit().putInt(GOAL, goal).putFloat(GOAL_CALORIES_SPENT, 0).apply();
    }

    /**
     * Changes the goal and keeps what was spent toward it.
     */
    public void setCurrentGoal(int goal) {
        preferences.edit().putInt(GOAL, goal).apply();
    }

    public void putCurrentChallLevel(int level) {
        preferences.edit().putInt(CHALL_LEVEL, level).apply();
    }

    public int getCurrentChallLevel() {
        return preferences.getInt(CHALL_LEVEL, 1);
    }

    public long loadNpIntervalsWork() {
        return preferences.getLong(INTERVALS_WORK, 20_000);
    }

    public long loadNpIntervalsRest() {
        return preferences.getLong(INTERVALS_REST, 15_000);
    }

    public int loadNpIntervalsTotal() {
        return preferences.getInt(INTERVALS_TOTAL, 300_000);
    }

    public void putNpIntervalsWork(long millis) {
        preferences.edit().putLong(INTERVALS_WORK, millis).apply();
    }

    public void putNpIntervalsRest(long millis) {
        preferences.edit().putLong(INTERVALS_REST, millis).apply();
    }

    public void putNpIntervalsTotal(int millis) {
        preferences.edit().putInt(INTERVALS_TOTAL, millis).apply();
    }
}
