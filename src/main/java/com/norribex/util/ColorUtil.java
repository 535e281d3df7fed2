/*
 * Blends two ARGB colors channel by channel. Each of alpha, red, green and blue moves from the
 * first color toward the second by a clamped fraction.
 */
package com.norribex.util;

import android.graphics.Color;

public class ColorUtil {
    /**
     * 根据原始颜色和目标颜色以及百分比(0.0f ~ 1.0f) 计算出渐变色
     * @param color1 原始颜色
     * @param color2 目标颜色
     * @param scale 百分比(0.0f ~ 1.0f)
     * @return 计算后根据色分段渐变出的色值
     */
    public static int computeGradientColor(int color1, int color2, float scale) {
        // Out-of-range fractions are pinned, so a scale of -0.3 returns color1 and 1.7 returns
        // color2.
        if(scale < 0) {
            scale = 0f;
        }
        if(scale > 1) {
            scale = 1f;
        }

        int alphaDiff = Color.alpha(color2) - Color.alpha(color1);
        int redDiff = Color.red(color2) - Color.red(color1);
        int greenDiff = Color.green(color2) - Color.green(color1);
        int blueDiff = Color.blue(color2) - Color.blue(color1);

        // Example: red going from 0 to 255 at scale 0.5 gives round(127.5) = 128.
        int a = Math.round(Color.alpha(color1) + alphaDiff * scale);
        int r = Math.round(Color.red(color1) + redDiff * scale);
        int g = Math.round(Color.green(color1) + greenDiff * scale);
        int b = Math.round(Color.blue(color1) + blueDiff * scale);
        return Color.argb(a, r, g, b);
    }
}
