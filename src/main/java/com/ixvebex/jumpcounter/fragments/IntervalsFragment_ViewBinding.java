/*
 * Binds IntervalsFragment's views from its inflated layout. The constructor looks up each required
 * view by id, fills the five view fields, and wires debounced click listeners: the start button
 * calls start() and the settings button calls setTimer(). unbind() clears the fields and removes
 * both listeners, and startView and settingsView are kept only for that.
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

public class IntervalsFragment_ViewBinding implements Unbinder {
  private IntervalsFragment target;

  private View startView;

  private View settingsView;

  @UiThread
  public IntervalsFragment_ViewBinding(final IntervalsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvDisplayTime = Utils.findRequiredViewAsType(source, R.id.tv_time_display_fragment_intervals, "field 'tvDisplayTime'", TextView.class);
    target.progressBarCircle = Utils.findRequiredViewAsType(source, R.id.progressBar_goal, "field 'progressBarCircle'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_start_intervals_fragment, "field 'btStartCounter' and method 'start'");
    target.btStartCounter = Utils.castView(view, R.id.bt_start_intervals_fragment, "field 'btStartCounter'", ImageView.class);
    startView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a quick double tap does not call start() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.start();
      }
    });
    target.tvCountNumber = Utils.findRequiredViewAsType(source, R.id.tv_count_number_intervals_fragment, "field 'tvCountNumber'", TextView.class);
    target.tvCalories = Utils.findRequiredViewAsType(source, R.id.cal_fragment_intervals, "field 'tvCalories'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_bt_settings, "method 'setTimer'");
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
    IntervalsFragment target = this.target;
    // A second call throws IllegalStateException, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, these fields are null, which is why onJump and onTick null-check the views
    // they update.
    target.tvDisplayTime = null;
    target.progressBarCircle = null;
    target.btStartCounter = null;
    target.tvCountNumber = null;
    target.tvCalories = null;

    startView.setOnClickListener(null);
    startView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
