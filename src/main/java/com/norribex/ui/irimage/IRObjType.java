package com.norribex.ui.irimage;

/**
 * The kind of drawn shape; each object sets its own in the constructor.
 */
public enum IRObjType {
    /**
     * 无类型
     */
    None,
    /**
     * 点
     */
    Point,
    /**
     * 线
     */
    Line,
    /**
     * 矩形
     */
    Rect,
    /**
     * 全图
     */
    Global,
    /**
     * 中心点
     */
    Center,
    /**
     * 圆
     */
    Ellipse
}
