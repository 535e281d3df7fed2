/*
 * Binds FilelisActivity's gv field to the file_gv GridView, throwing when the view is missing, and
 * clears it on unbind, which may run only once. The one-argument constructor looks in the window's
 * decor view.
 */
package com.norribex.smartthermal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FilelisActivity_ViewBinding implements Unbinder {
  private FilelisActivity target;

  @UiThread
  public FilelisActivity_ViewBinding(FilelisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilelisActivity_ViewBinding(FilelisActivity target, View source) {
    this.target = target;

    target.gv = Utils.findRequiredViewAsType(source, R.id.file_gv, "field 'gv'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilelisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv = null;
  }
}
