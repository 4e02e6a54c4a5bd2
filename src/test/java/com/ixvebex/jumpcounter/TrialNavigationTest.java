/*
 * These Robolectric tests check three user paths: the subscription offer that depends on the
 * launch time kept in default SharedPreferences, the FAQ screen's styled text, and the action
 * bar's up arrow when moving between home and statistics. Each new AppDriver is treated as a new
 * app start, so values edited in preferences between starts decide what the next start shows. The
 * subscription dialog is found by its fragment tag, and AppDriver.idle() is called after a click
 * so the dialog's removal has finished before it is checked.
 */
package com.ixvebex.jumpcounter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ixvebex.jumpcounter.Dialogs.SubscriptionDialog;
import com.ixvebex.jumpcounter.activities.FAQActivity;
import com.ixvebex.jumpcounter.fragments.MainScreenFragment;
import com.ixvebex.jumpcounter.fragments.StatisticFragment;
import com.ixvebex.jumpcounter.preference.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrialNavigationTest {
    /**
     * The same default preferences the app writes its launch time and purchase flag to, as the
     * assertions below rely on.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Gives null when no fragment is registered under the tag "subscription", which is how the
     * tests read "no offer shown".
     */
    private static SubscriptionDialog subscriptionDialog(AppDriver app) {
        return (SubscriptionDialog) app.activity.getSupportFragmentManager().findFragmentByTag("subscription");
    }

    @Test
    public void subscriptionIsOfferedOnlyAfterTheTrialUntilBought() {
        // Taken before the first start, so a launch time at or after it proves the time was
        // written by this start and is not the default 0.
        long before = System.currentTimeMillis();
        AppDriver app = new AppDriver();
        long launch = prefs.getLong(Constants.PREF_LAUNCH_TIME, 0);
        assertTrue(launch >= before);
        // The read defaults to true, so false proves the app stored the flag.
        assertFalse(prefs.getBoolean(Constants.IS_FIRST_LAUNCH, true));
        assertNull(subscriptionDialog(app));

        // still inside the trial: a later start keeps the first launch time and offers nothing
        prefs.edit().putLong(Constants.PREF_LAUNCH_TIME, System.currentTimeMillis() - Constants.TRIAL_PERIOD_MILLIS + 60_000).commit();
        // Launch time is 60 seconds short of the trial's end, so this start is still inside the
        // trial.
        assertNull(subscriptionDialog(new AppDriver()));

        // One millisecond past the trial period, so the trial has ended by the next start.
        prefs.edit().putLong(Constants.PREF_LAUNCH_TIME, System.currentTimeMillis() - Constants.TRIAL_PERIOD_MILLIS - 1).commit();
        app = new AppDriver();
        assertNotNull(subscriptionDialog(app));
        // Cancel must close the dialog; idle() runs the pending work so the fragment is really
        // gone before assertNull.
        subscriptionDialog(app).getDialog().findViewById(R.id.tv_cancel).performClick();
        AppDriver.idle();
        assertNull(subscriptionDialog(app));

        // Buy asks the billing client, which has no store here: nothing is bought
        app = new AppDriver();
        subscriptionDialog(app).getDialog().findViewById(R.id.bt_subscribe).performClick();
        AppDriver.idle();
        assertFalse(prefs.getBoolean(Constants.PREF_SUBSCRIPTION_PRO_PURCHASED, false));
        app = new AppDriver();
        // With nothing bought, the next start offers the subscription again.
        assertNotNull(subscriptionDialog(app));

        // a purchase that the billing client confirms ends the offer
        app.activity.onProductPurchased(Constants.SUBSCRIPTION_PRO, null);
        assertTrue(prefs.getBoolean(Constants.PREF_SUBSCRIPTION_PRO_PURCHASED, false));
        assertNull(subscriptionDialog(new AppDriver()));
    }

    @Test
    public void faqScreenShowsTheStyledFaq() {
        AppDriver app = new AppDriver();
        app.menu(R.id.menu_faq);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the FAQ activity is built from it by
        // hand.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        CharSequence text = ((TextView) faq.findViewById(R.id.tv_faq)).getText();
        assertTrue(text.toString().contains("How are jumps counted?"));
        // The FAQ text must be rendered from markup: no raw <b> tag left and at least one
        // StyleSpan present.
        assertFalse(text.toString().contains("<b>"));
        assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
    }

    @Test
    public void upArrowShowsOnScreensOverHomeAndGoesBack() {
        AppDriver app = new AppDriver();
        ActionBar bar = app.activity.getSupportActionBar();
        // Masking with DISPLAY_HOME_AS_UP gives 0 when the up arrow is hidden and the flag's own
        // value when it is shown.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        app.menu(R.id.menu_statistic);
        assertTrue(app.shown() instanceof StatisticFragment);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // android.R.id.home is the menu id the up arrow sends.
        app.menu(android.R.id.home);
        assertTrue(app.shown() instanceof MainScreenFragment);
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
