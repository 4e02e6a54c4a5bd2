package com.ixvebex.jumpcounter.model;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Formats times and numbers for the screens.
 */
public class Utils {

    /**
     * Minutes and seconds, e.g. 300000 gives "05:00".
     */
    public static String getTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Hours, minutes and seconds, e.g. 3723000 gives "01:02:03".
     */
    public static String getTime2(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * At most two decimals and no trailing zeros: 23.4598 gives "23.46" and 12 gives "12".
     */
    public static String format(double number) {
        return new DecimalFormat("0.##").format(number);
    }

    public static int minToMilliseconds(float minutes) {
        return Math.round(minutes * 60 * 1000);
    }
}
