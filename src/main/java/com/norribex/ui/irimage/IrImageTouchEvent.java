/*
 * Single-method callback that hands an Android MotionEvent to its implementer.
 */
package com.norribex.ui.irimage;

import android.view.MotionEvent;

public interface IrImageTouchEvent {
    void TouchEvent(MotionEvent event);
}
