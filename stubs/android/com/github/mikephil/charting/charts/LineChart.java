// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack):
// just the members com.norribex.chart.IrLineChart calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set of its LineData as a line in the set's colour and width, scaled so the
 * entries' range fills the view inside its padding. Axes, grid and legend are not drawn.
 */
public class LineChart extends View {
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Takes in changed entries (range included) and redraws.
     */
    public void notifyDataSetChanged() {
        // MPAndroidChart leaves data.notifyDataChanged() to the caller; this stub calls it here,
        // so a caller that skips it still gets a fresh range.
        if (data != null) {
            data.notifyDataChanged();
        }
        // This goes beyond MPAndroidChart, whose notifyDataSetChanged only recomputes and leaves
        // the caller to call invalidate() to redraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float inset = 10 * density;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float width = getWidth() - getPaddingRight() - inset - left;
        float height = getHeight() - getPaddingBottom() - inset - top;
        paint.setTextSize(9 * density);
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            paint.setColor(set.getColor());
            path.reset();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + width * fraction(e.getX(), data.getXMin(), data.getXMax());
                float y = top + height * (1 - fraction(e.getY(), data.getYMin(), data.getYMax()));
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (prevX + x) / 2;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, 4 * density, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf(e.getY()), x, y - 5 * density, paint);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Where value lies between min and max, 0..1; the middle when the range is empty.
     */
    private static float fraction(float value, float min, float max) {
        return max > min ? (value - min) / (max - min) : 0.5f;
    }
}
