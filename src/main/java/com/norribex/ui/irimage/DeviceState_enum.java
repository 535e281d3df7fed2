package com.norribex.ui.irimage;

/**
 * 设备连接状态
 */
public enum DeviceState_enum {
    /**
     * These values are reported through DeviceStateCallback.State.
     */
    None,       /*未找到SeekUSB设备*/
    Remove,     /*SeekUSB设备卸载*/
    Connect;     /*找到SeekUSB设备*/
}
