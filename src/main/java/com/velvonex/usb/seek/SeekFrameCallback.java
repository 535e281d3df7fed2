package com.velvonex.usb.seek;

import android.graphics.Bitmap;

/**
 * Frames as SeekSDK hands them on: live frames with their readings, or an opened file's parts.
 */
public interface SeekFrameCallback {
    void onFrame(Bitmap frame, SeekTemp maxTemp, SeekTemp minTemp, SeekTemp centerTemp);

    /**
     * @param filePara  the file's parameter block
     * @param ir_Header the file's header block
     * @param userData  the user data block
     * @param bitmap    the photo stored in the file, or null
     */
    void onOpenFrame(byte[] filePara, byte[] ir_Header, byte[] userData, Bitmap bitmap);
}
