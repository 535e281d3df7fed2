package com.image.PhtotView;

import android.view.MotionEvent;

/**
 * Receives the raw start and end MotionEvents along with both velocities.
 */
public interface OnSingleFlingListener {

    /**
     * A callback to receive a notification when the user flings on this view
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
