package com.velvonex.usb.seek;

/**
 * Device state changes; DevicelibState_enum.valueOf(int) names the codes.
 */
public interface IStatusCallback {
    void onStatus(int nstatus);
}
