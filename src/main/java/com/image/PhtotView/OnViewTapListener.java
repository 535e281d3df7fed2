package com.image.PhtotView;

import android.view.View;

/**
 * Passes a plain View rather than an ImageView; x and y follow the same drawable-relative
 * convention as OnPhotoTapListener.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the area of the photo (irrespective of whether the photo has been scaled or
     * translated) tapping on 'whitespace' will be ignored.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the Drawable, as percentage of the
     *             Drawable width.
     * @param y    - where the user tapped from the top of the Drawable, as percentage of the
     *             Drawable height.
     */
    void onViewTap(View view, float x, float y);
}
