/*
 * Connects TimerFragment's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each view by id and assigns it to the fragment, wiring the start button to
 * start() and the settings icon to setTimer(), and unbind() reverses all of it. The lookups use
 * ButterKnife's required-view helpers, which throw if a view is missing or has the wrong type.
 */
package com.ixvebex.jumpcounter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvebex.jumpcounter.R;

public class TimerFragment_ViewBinding implements Unbinder {
  private TimerFragment target;

  /**
   * Held only so that unbind() can detach its click listener.
   */
  private View startView;

  private View settingsView;

  @UiThread
  public TimerFragment_ViewBinding(final TimerFragment target, View source) {
    this.target = target;

    View view;
    target.tvCountNumber = Utils.findRequiredViewAsType(source, R.id.tv_count_number_counter_fragment, "field 'tvCountNumber'", TextView.class);
    // One lookup serves both the field and the click handler, and the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.bt_start_counter_fragment, "field 'btStartCounter' and method 'start'");
    target.btStartCounter = Utils.castView(view, R.id.bt_start_counter_fragment, "field 'btStartCounter'", ImageView.class);
    startView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not run start() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.start();
      }
    });
    target.tvCalories = Utils.findRequiredViewAsType(source, R.id.cal_fragment_counter, "field 'tvCalories'", TextView.class);
    target.tvDisplayTime = Utils.findRequiredViewAsType(source, R.id.tv_time_display_fragment_timer, "field 'tvDisplayTime'", TextView.class);
    target.progressBarCircle = Utils.findRequiredViewAsType(source, R.id.progressBar_goal, "field 'progressBarCircle'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.im_timer_frag_setting, "method 'setTimer'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setTimer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerFragment target = this.target;
    // A second unbind() throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are why the fragment null-checks its views in onTick and onJump.
    target.tvCountNumber = null;
    target.btStartCounter = null;
    target.tvCalories = null;
    target.tvDisplayTime = null;
    target.progressBarCircle = null;

    startView.setOnClickListener(null);
    startView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
