package com.velvonex.usb.seek;

import java.nio.ByteBuffer;

/**
 * Called from the native side: live frames, and the parts of an opened image file.
 */
public interface IFrameCallback {
    /**
     * @param frame ARGB_8888 pixels of one or more frames
     * @param temp  max, min and center readings, 16 bytes each
     */
    void onFrame(ByteBuffer frame, ByteBuffer temp);

    void onOpenInfo(ByteBuffer fileinfo_simp, ByteBuffer fileinfo_more, ByteBuffer fileinfo_user, ByteBuffer fileinfo_imag);
}
