/*
 * Connects MainScreenFragment's fields and click handlers to views in the inflated layout. The
 * constructor looks up each required view in source, assigns it to the fragment's field, and wraps
 * the three buttons in debouncing listeners that call onCounterClick, onTimerClick and
 * onIntervalsClick. unbind reverses this, clearing the fields and listeners; a null target marks
 * bindings already cleared.
 */
package com.ixvebex.jumpcounter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvebex.jumpcounter.R;

public class MainScreenFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were cleared.
   */
  private MainScreenFragment target;

  /**
   * The button views are kept so unbind can remove their listeners.
   */
  private View counterButtonView;
  private View timerButtonView;
  private View intervalsButtonView;

  @UiThread
  public MainScreenFragment_ViewBinding(final MainScreenFragment target, View source) {
    this.target = target;

    View view;
    target.tvTotalCalories = Utils.findRequiredViewAsType(source, R.id.tv_total_cal_main_frag, "field 'tvTotalCalories'", TextView.class);
    // The counter button is both a field and a click target, so it is looked up once as a plain
    // View and then cast; the timer and intervals buttons only get handlers.
    view = Utils.findRequiredView(source, R.id.bt_counter_main_fragment, "field 'btCounter' and method 'onCounterClick'");
    target.btCounter = Utils.castView(view, R.id.bt_counter_main_fragment, "field 'btCounter'", Button.class);
    counterButtonView = view;
    // doClick forwards the click to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCounterClick();
      }
    });
    target.tvPercents = Utils.findRequiredViewAsType(source, R.id.tv_main_goal_precentage, "field 'tvPercents'", TextView.class);
    target.tvGoal = Utils.findRequiredViewAsType(source, R.id.tv_goal, "field 'tvGoal'", TextView.class);
    target.progressBarGoal = Utils.findRequiredViewAsType(source, R.id.progressBar_goal, "field 'progressBarGoal'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_timer_main_fragment, "method 'onTimerClick'");
    timerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_intervals_main_fragment, "method 'onIntervalsClick'");
    intervalsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIntervalsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreenFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalCalories = null;
    target.btCounter = null;
    target.tvPercents = null;
    target.tvGoal = null;
    target.progressBarGoal = null;

    // Removing the listeners keeps the button views from holding on to the fragment after unbind.
    counterButtonView.setOnClickListener(null);
    counterButtonView = null;
    timerButtonView.setOnClickListener(null);
    timerButtonView = null;
    intervalsButtonView.setOnClickListener(null);
    intervalsButtonView = null;
  }
}
