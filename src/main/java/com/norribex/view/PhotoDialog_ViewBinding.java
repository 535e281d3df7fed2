/*
 * Wires four views from a PhotoDialog's layout into the dialog's fields and sends a click on any
 * of them to the dialog's single onPhotoDialgClick handler, which gets the clicked view to tell
 * them apart. The second constructor does all the lookups; unbind undoes them once, clearing the
 * dialog's fields and detaching each listener.
 */
package com.norribex.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.smartthermal.R;

public class PhotoDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how unbind knows the bindings are
   * already gone.
   */
  private PhotoDialog target;

  /**
   * The views are kept apart from the dialog's fields so unbind can still remove their listeners
   * after those fields are nulled.
   */
  private View backClickView;
  private View shareClickView;
  private View layoutClickView;
  private View photoClickView;

  @UiThread
  public PhotoDialog_ViewBinding(PhotoDialog target) {
    // Searches from the window's decor view, so the ids may sit anywhere in the dialog's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoDialog_ViewBinding(final PhotoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, with the quoted text in its message, so a
    // layout missing any of the four ids fails here.
    view = Utils.findRequiredView(source, R.id.dialog_back, "field 'back' and method 'onPhotoDialgClick'");
    target.back = Utils.castView(view, R.id.dialog_back, "field 'back'", ImageView.class);
    backClickView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable has run, so a
    // quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhotoDialgClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share, "field 'share' and method 'onPhotoDialgClick'");
    target.share = Utils.castView(view, R.id.dialog_share, "field 'share'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhotoDialgClick(clicked);
      }
    });
    // The layout container is bound and clickable as well, so a tap on it reaches the same handler
    // as the image and buttons.
    view = Utils.findRequiredView(source, R.id.dialog_cl, "field 'mLayout' and method 'onPhotoDialgClick'");
    target.mLayout = Utils.castView(view, R.id.dialog_cl, "field 'mLayout'", ConstraintLayout.class);
    layoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhotoDialgClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_photo, "field 'imv' and method 'onPhotoDialgClick'");
    target.imv = Utils.castView(view, R.id.dialog_photo, "field 'imv'", ImageView.class);
    photoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhotoDialgClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDialog target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.share = null;
    target.mLayout = null;
    target.imv = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    layoutClickView.setOnClickListener(null);
    layoutClickView = null;
    photoClickView.setOnClickListener(null);
    photoClickView = null;
  }
}
