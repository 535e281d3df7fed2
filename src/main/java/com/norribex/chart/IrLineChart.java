/*
 * Plots a stream of temperature readings as one smoothed red line, with the right axis hidden and
 * value labels off. Each constructor creates the data-set list before initView builds the single
 * series "P1" and attaches it. addData then appends a point to the last series, using its running
 * entry count as x, and redraws.
 */
package com.norribex.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class IrLineChart extends LineChart{
    private List<ILineDataSet> lineDataSets;
    public IrLineChart(Context context) {
        super(context);
        // The list must exist before initView, because initLine adds the series to it.
        lineDataSets=new ArrayList<ILineDataSet>();
        initView();
    }

    public IrLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineDataSets=new ArrayList<ILineDataSet>();
        initView();
    }

    public IrLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineDataSets=new ArrayList<ILineDataSet>();
        initView();
    }

    private void initView(){
        getAxisRight().setEnabled(false);
        initLine();
    }

    private void initLine(){
        // Passing null entries starts the series empty.
        LineDataSet  dataSet=new LineDataSet(null,"P1");
        dataSet.setColor(Color.parseColor("#F15A4A"));
        dataSet.setLineWidth(1.6f);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSets.add(dataSet);

        LineData lineData = new LineData(lineDataSets);
        lineData.setDrawValues(false);
        setData(lineData);
    }

    public void addData(float temp){
        // The list holds the series added in initLine, so after construction this check passes.
        if(lineDataSets.size() > 0){
            LineDataSet  dataSet=(LineDataSet)lineDataSets.get(lineDataSets.size() - 1);
            // x is the entry count before the add, so readings land at x = 0, 1, 2 and so on; the
            // third reading gets x = 2.
            dataSet.addEntry(new Entry(dataSet.getEntryCount(), temp));
            // The data's notifyDataChanged recomputes its min and max, and the chart's
            // notifyDataSetChanged recalculates the axes from them; without both, a new point can
            // fall outside the drawn range.
            getData().notifyDataChanged();
            notifyDataSetChanged();
        }
    }
}
