/*
 * Layout modes that MyMediaPlayer applies to its shown player view.
 */
package com.velvonex.player;

public enum PlayVideoMode {
    None, Full, WidthFull_CENTER, HightFull_CENTER,WidthFull_Top,HightFull_Left
}
