package com.image.PhtotView;

import android.widget.ImageView;

/**
 * Receives only the tapped ImageView, with no tap coordinates.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback for when the user taps outside of the photo.
     *
     * @param imageView - The ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
