/*
 * A Dialog that uses the DefaultDialog style unless a theme resource is given.
 */
package com.norribex.view;

import android.app.Dialog;
import android.content.Context;

import com.norribex.smartthermal.R;

public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    public MyDialog(Context context, int themeResId) {
        super(context,themeResId);
    }
}
