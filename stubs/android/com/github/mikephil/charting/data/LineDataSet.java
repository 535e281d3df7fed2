// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack):
// just the members com.norribex.chart.IrLineChart calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of entries drawn as one line. The label would name it in a legend, which this
 * stand-in does not draw.
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR,
        /** Cubic curves whose control points lie level with the points, halfway between them. */
        HORIZONTAL_BEZIER
    }

    private final List<Entry> entries;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 2.5f;
    private boolean drawCircles = true;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    public boolean addEntry(Entry entry) {
        return entries.add(entry);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * @param width in dp
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Mode getMode() {
        return mode;
    }
}
