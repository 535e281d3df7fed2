/*
 * Fills LeftView's six row fields by looking up each id in a source view and casting it to
 * RelativeLayout, and clears them again on unbind, which may run only once per binding.
 */
package com.norribex.ui.slidingmenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norribex.smartthermal.R;

public class LeftView_ViewBinding implements Unbinder {
  private LeftView target;

  @UiThread
  public LeftView_ViewBinding(LeftView target) {
    // Uses the LeftView itself as the source; the LeftView constructor instead binds against its
    // inflated layout.
    this(target, target);
  }

  @UiThread
  public LeftView_ViewBinding(LeftView target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here instead of leaving the field null.
    target.leftHome = Utils.findRequiredViewAsType(source, R.id.left_home, "field 'leftHome'", RelativeLayout.class);
    target.leftPhoto = Utils.findRequiredViewAsType(source, R.id.left_photo, "field 'leftPhoto'", RelativeLayout.class);
    target.leftPdf = Utils.findRequiredViewAsType(source, R.id.left_pdf, "field 'leftPdf'", RelativeLayout.class);
    target.leftSetting = Utils.findRequiredViewAsType(source, R.id.left_settings, "field 'leftSetting'", RelativeLayout.class);
    target.leftHelp = Utils.findRequiredViewAsType(source, R.id.left_help, "field 'leftHelp'", RelativeLayout.class);
    target.leftInfo = Utils.findRequiredViewAsType(source, R.id.left_information, "field 'leftInfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.leftHome = null;
    target.leftPhoto = null;
    target.leftPdf = null;
    target.leftSetting = null;
    target.leftHelp = null;
    target.leftInfo = null;
  }
}
