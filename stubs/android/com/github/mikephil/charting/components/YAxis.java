// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack):
// just the members com.norribex.chart.IrLineChart calls.
package com.github.mikephil.charting.components;

/**
 * A value axis of the chart. This stand-in draws no axes; it only keeps the switch.
 */
public class YAxis {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
