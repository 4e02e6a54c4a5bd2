/*
 * Butter Knife view binding for CounterFragment. The constructor finds the four annotated views in
 * the inflated layout, assigns them to the fragment's fields and connects the start button's click
 * to start(). unbind() reverses this by nulling those fields and the click listener, and it may
 * run only once.
 */
package com.ixvebex.jumpcounter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvebex.jumpcounter.R;

public class CounterFragment_ViewBinding implements Unbinder {
  private CounterFragment target;

  private View startView;

  @UiThread
  public CounterFragment_ViewBinding(final CounterFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw, naming the field, if the layout lacks the id or the view
    // has another type.
    target.tvCountNumber = Utils.findRequiredViewAsType(source, R.id.tv_count_number_counter_fragment, "field 'tvCountNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_start_counter_fragment, "field 'btStartCounter' and method 'start'");
    target.btStartCounter = Utils.castView(view, R.id.bt_start_counter_fragment, "field 'btStartCounter'", ImageView.class);
    startView = view;
    // Butter Knife's debouncing listener drops rapid repeated taps, so one burst calls start()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.start();
      }
    });
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chronometer_fragment_counter, "field 'mChronometer'", Chronometer.class);
    target.tvCalories = Utils.findRequiredViewAsType(source, R.id.cal_fragment_counter, "field 'tvCalories'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CounterFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountNumber = null;
    target.btStartCounter = null;
    target.mChronometer = null;
    target.tvCalories = null;

    startView.setOnClickListener(null);
    startView = null;
  }
}
