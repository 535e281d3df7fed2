/*
 * ButterKnife binding that fills MainActivity.mainContentView from R.id.mainView and clears it in
 * unbind; the one-argument constructor searches the activity's decor view.
 */
package com.norribex.smartthermal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norribex.view.MainContentView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // This throws if no view with that id exists or if the view is not a MainContentView.
        target.mainContentView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainContentView'", MainContentView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Because target is nulled before the fields are cleared, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContentView = null;
    }
}
