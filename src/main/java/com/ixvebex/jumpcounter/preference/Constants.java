/*
 * Holds the pro subscription id, the trial length and the keys under which launch and purchase
 * state are stored.
 */
package com.ixvebex.jumpcounter.preference;

public class Constants{

    public static final String SUBSCRIPTION_PRO = "com.ixvebex.jumpcounter.pro";

    /**
     * 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, which is three days. This fits in int arithmetic
     * before widening to long.
     */
    public static final long TRIAL_PERIOD_MILLIS = 1000 * 60 * 60 * 24 * 3;

    public static final String PREF_LAUNCH_TIME = "pref_launch_time";

    public static final String PREF_SUBSCRIPTION_PRO_PURCHASED = "pref_subscription_pro_purchased";

    public static final String IS_FIRST_LAUNCH = "is_first_launch";
}
