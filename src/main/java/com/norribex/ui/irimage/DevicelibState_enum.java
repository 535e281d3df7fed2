/*
 * Lists the states the thermal imaging library reports, and maps its integer codes to them through
 * valueOf(int).
 */
package com.norribex.ui.irimage;

/**
 * 热成像sdk接口的状态
 */
public enum DevicelibState_enum {
    Error,          /*错误状态*/
    None,           /*初始化状态，设备初始化后，或者未开始工作*/
    Connected,       /*connect，则可以获取图片*/
    Disconnect,   /*获取到设备，但是还未添加*/
    Streaming,      /*正在获取图片数据*/
    StreamStop,    /*停止获取图片数据*/
    Shutterring,
    ShutterStop;

    /**
     * Codes 0 to 6 map to the constants in declaration order after Error. Any other code, such as
     * -1 or 7, gives Error. This method overloads the enum's built-in valueOf(String) by parameter
     * type.
     */
    public static DevicelibState_enum valueOf(int state) {
        switch (state) {
            case 0:
                return DevicelibState_enum.None;
            case 1:
                return DevicelibState_enum.Connected;
            case 2:
                return DevicelibState_enum.Disconnect;
            case 3:
                return DevicelibState_enum.Streaming;
            case 4:
                return DevicelibState_enum.StreamStop;
            case 5:
                return DevicelibState_enum.Shutterring;
            case 6:
                return DevicelibState_enum.ShutterStop;
            default:
                return DevicelibState_enum.Error;
        }
    }
}
