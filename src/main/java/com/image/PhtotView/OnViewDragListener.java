package com.image.PhtotView;

/**
 * Same onDrag signature as the package-private OnGestureListener, so one class can implement both.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the photo is experiencing a drag event. This cannot be used to determine
     * if the photo is at it's edge - only that the users' finger is currently dragging across the
     * screen.
     *
     * @param dx - The change of the coordinates in the x-direction
     * @param dy The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);
}
