package com.norribex.ui.irimage;

/**
 * 设备连接状态
 */
public interface DeviceStateCallback {
    /*获取到usb设备状态*/
    void State(DeviceState_enum state);
}
