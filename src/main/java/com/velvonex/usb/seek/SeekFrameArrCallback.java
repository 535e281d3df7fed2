package com.velvonex.usb.seek;

import android.graphics.Bitmap;

/**
 * The extra frames that follow the first one in a live buffer.
 */
public interface SeekFrameArrCallback {
    void onFrame(Bitmap[] bitmaps);
}
