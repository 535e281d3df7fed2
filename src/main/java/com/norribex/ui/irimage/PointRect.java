package com.norribex.ui.irimage;

/**
 * Touch state of a drawn object: none, moving, one of four edge handles, or the zoom icon.
 */
enum PointRect {
    None,       //滑动状态下
    Move,       //移动状态下
    Point1,     //左
    Point2,     //上
    Point3,     //右
    Point4,     //下
    PointZoom;          // 放大缩小图标
}
