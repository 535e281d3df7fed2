package com.image.PhtotView;

import android.graphics.RectF;

/**
 * Receives the displayed drawable's rectangle after each change of the display matrix.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the updated Matrix change.
     */
    void onMatrixChanged(RectF rect);
}
