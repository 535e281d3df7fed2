// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack):
// just the members com.norribex.chart.IrLineChart calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * What LineChart reads from a line data set to draw it.
 */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    LineDataSet.Mode getMode();
}
