// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack):
// just the members com.norribex.chart.IrLineChart calls.
package com.github.mikephil.charting.components;

/**
 * A value axis of the chart. This stand-in draws no axes, so turning one off changes nothing.
 */
public class YAxis {
    public void setEnabled(boolean enabled) {
    }
}
