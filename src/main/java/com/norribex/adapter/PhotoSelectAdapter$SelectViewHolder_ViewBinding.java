/*
 * Binds the two views of a PhotoSelectAdapter.SelectViewHolder from its item view and clears them
 * again on unbind. The constructor fails if either id is missing or is the wrong view type. unbind
 * may run once; a second call throws because the target is already cleared.
 */
package com.norribex.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norribex.smartthermal.R;
import com.norribex.view.PhotoSelectView;

// Generated code from Butter Knife. Do not modify!
public class PhotoSelectAdapter$SelectViewHolder_ViewBinding implements Unbinder {
  private PhotoSelectAdapter.SelectViewHolder target;

  @UiThread
  public PhotoSelectAdapter$SelectViewHolder_ViewBinding(PhotoSelectAdapter.SelectViewHolder target,
      View source) {
    this.target = target;

    target.mSelectView = Utils.findRequiredViewAsType(source, R.id.photo_select_imv, "field 'mSelectView'", PhotoSelectView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.photo_select_fl, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSelectAdapter.SelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind hits the check above.
    this.target = null;

    target.mSelectView = null;
    target.mFrameLayout = null;
  }
}
