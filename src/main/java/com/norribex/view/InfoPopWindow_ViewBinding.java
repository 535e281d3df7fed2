/*
 * Binds an InfoPopWindow to the views inside a source view and sends clicks on its alarm and
 * delete views to the window's onInfoClick. The constructor looks up each required view by id,
 * casts it to TextView and stores it in the target's fields. The two clickable views are also kept
 * in this object so unbind can detach their listeners later. Unbind clears the target reference
 * before nulling its fields, so it may run only once; a second call throws.
 */
package com.norribex.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.smartthermal.R;

public class InfoPopWindow_ViewBinding implements Unbinder {
  /**
   * The bound window; set to null by unbind, and that null is the already-unbound marker.
   */
  private InfoPopWindow target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View infoAlarmView;

  private View infoDeleteView;

  @UiThread
  public InfoPopWindow_ViewBinding(InfoPopWindow target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws if the id is not in source, so a layout missing
    // any of these views fails here rather than later.
    target.infoName = Utils.findRequiredViewAsType(source, R.id.info_name, "field 'infoName'", TextView.class);
    target.infoMax = Utils.findRequiredViewAsType(source, R.id.info_max, "field 'infoMax'", TextView.class);
    target.infoHigh = Utils.findRequiredViewAsType(source, R.id.info_high, "field 'infoHigh'", TextView.class);
    target.infoMin = Utils.findRequiredViewAsType(source, R.id.info_min, "field 'infoMin'", TextView.class);
    target.infoLow = Utils.findRequiredViewAsType(source, R.id.info_low, "field 'infoLow'", TextView.class);
    target.infoAvg = Utils.findRequiredViewAsType(source, R.id.info_avg, "field 'infoAvg'", TextView.class);
    // Looked up as a plain View first so the same reference can be cast into the field, kept, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.info_alarm, "field 'infoAlarm' and method 'onInfoClick'");
    target.infoAlarm = Utils.castView(view, R.id.info_alarm, "field 'infoAlarm'", TextView.class);
    infoAlarmView = view;
    // Butter Knife's debouncing listener ignores a repeated click that arrives before the first
    // one is handled, so a double tap calls onInfoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Alarm and delete share one handler; onInfoClick has to tell them apart by the clicked
        // view.
        target.onInfoClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_delete, "field 'infoDelete' and method 'onInfoClick'");
    target.infoDelete = Utils.castView(view, R.id.info_delete, "field 'infoDelete'", TextView.class);
    infoDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInfoClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoPopWindow target = this.target;
    // The target is read into a local before clearing, so the field nulling below still has a
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoName = null;
    target.infoMax = null;
    target.infoHigh = null;
    target.infoMin = null;
    target.infoLow = null;
    target.infoAvg = null;
    target.infoAlarm = null;
    target.infoDelete = null;

    // Listeners are detached because they capture target, which would otherwise stay reachable
    // through the views.
    infoAlarmView.setOnClickListener(null);
    infoAlarmView = null;
    infoDeleteView.setOnClickListener(null);
    infoDeleteView = null;
  }
}
