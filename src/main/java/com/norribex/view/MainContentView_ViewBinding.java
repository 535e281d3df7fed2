/*
 * Binds a MainContentView's slide group, thermal image view, span labels, right bar, video time
 * label and an image view from a source view, and clears them on unbind. Each view is required: a
 * missing id makes the Butter Knife lookup throw during construction. Unbind nulls the stored
 * target first, so a second unbind throws instead of silently doing nothing.
 */
package com.norribex.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norribex.smartthermal.R;
import com.norribex.ui.irimage.ThermalImaeView;

public class MainContentView_ViewBinding implements Unbinder {
  private MainContentView target;

  @UiThread
  public MainContentView_ViewBinding(MainContentView target) {
    // With no separate source, the content view itself is searched, so the ids must be among its
    // own descendants.
    this(target, target);
  }

  @UiThread
  public MainContentView_ViewBinding(MainContentView target, View source) {
    this.target = target;

    target.mSlideViewGroup = Utils.findRequiredViewAsType(source, R.id.view_slide, "field 'mSlideViewGroup'", SlideViewGroup.class);
    // Cast to the thermal image class; a view of another type under this id makes the lookup
    // throw.
    target.mThermalImaeView = Utils.findRequiredViewAsType(source, R.id.view_seekview, "field 'mThermalImaeView'", ThermalImaeView.class);
    target.maxSpan = Utils.findRequiredViewAsType(source, R.id.max_span, "field 'maxSpan'", TextView.class);
    target.minSpan = Utils.findRequiredViewAsType(source, R.id.min_span, "field 'minSpan'", TextView.class);
    target.mRightBar = Utils.findRequiredViewAsType(source, R.id.view_seekview_rightbar, "field 'mRightBar'", SpanImageView.class);
    target.videoTimeInfo = Utils.findRequiredViewAsType(source, R.id.videoTimeInfo, "field 'videoTimeInfo'", TextView.class);
    target.undev = Utils.findRequiredViewAsType(source, R.id.undev, "field 'undev'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainContentView target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlideViewGroup = null;
    target.mThermalImaeView = null;
    target.maxSpan = null;
    target.minSpan = null;
    target.mRightBar = null;
    target.videoTimeInfo = null;
    target.undev = null;
  }
}
