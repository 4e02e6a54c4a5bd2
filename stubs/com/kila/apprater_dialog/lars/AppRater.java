/*
 * Stand-in for the AppRater rating dialog library (com.kila.apprater_dialog.lars), which no
 * registry serves. It counts launches and, once daysToWait have passed since the first one, asks
 * for a star rating: at or above minimumNumberOfStars it opens the package's store page, below it
 * an e-mail to the feedback address. Once rated it asks no more.
 */
package com.kila.apprater_dialog.lars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class AppRater {
    private static final String PREFS_NAME = "apprater";
    private static final String LAUNCHES = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final String RATED = "rated";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static class StarBuilder {
        private final Context context;
        private final String packageName;
        private String title = "Rate this app";
        private int minimumNumberOfStars = 3;
        private String email;
        private int daysToWait;

        public StarBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public StarBuilder showDefault() {
            title = "Enjoying the app? Rate it";
            return this;
        }

        public StarBuilder minimumNumberOfStars(int stars) {
            minimumNumberOfStars = stars;
            return this;
        }

        public StarBuilder email(String email) {
            this.email = email;
            return this;
        }

        public StarBuilder daysToWait(int days) {
            daysToWait = days;
            return this;
        }

        public void appLaunched() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs.getBoolean(RATED, false)) return;
            long now = System.currentTimeMillis();
            long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
            prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).putLong(FIRST_LAUNCH, firstLaunch).apply();
            if (now - firstLaunch >= daysToWait * DAY_MILLIS) {
                showRateDialog(prefs);
            }
        }

        private void showRateDialog(final SharedPreferences prefs) {
            final RatingBar ratingBar = new RatingBar(context);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(ratingBar)
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean(RATED, true).apply();
                            Intent intent = ratingBar.getRating() >= minimumNumberOfStars
                                    ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                                    : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}
