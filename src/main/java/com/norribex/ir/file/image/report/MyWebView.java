package com.norribex.ir.file.image.report;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that is never attached to a window: it is given its size by hand so that it lays its
 * page out and can be drawn into a bitmap.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    /**
     * Measures and lays the view out at exactly width x height pixels.
     */
    public void upDataSize(int width, int height) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
    }
}
