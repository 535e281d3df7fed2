/*
 * Draws the labels one third of the view width apart, centred on selectIndex and shifted by
 * offsetX while a finger drags. On release, a move under the touch slop counts as a tap and the
 * tapped position picks the label. A longer move shifts the index by the dragged distance in label
 * widths. The result is clamped to the data, and the listener is called only when the index really
 * changes.
 */
package com.norribex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel of labels with the selected one in the middle. A swipe moves the wheel by
 * whole labels, a tap selects the tapped label; the listener hears of every change.
 */
public class HorizontalselectedView extends View {
    private List<String> data = new ArrayList<>();
    private int selectIndex;
    private float downX, offsetX;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelecteListener listener;

    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Starts on the middle label: of the two modes (video, photo) that is photo, the mode the main
     * screen starts in.
     */
    public void setData(List<String> data) {
        this.data = data;
        // Two labels give index 1, three also give 1, and an empty list gives 0.
        selectIndex = data.size() / 2;
        invalidate();
    }

    public void setOnSelecteListener(OnSelecteListener listener) {
        this.listener = listener;
    }

    /*相邻两个文字的间距*/
    private float itemWidth() {
        // A view 300 wide places labels 100 apart, so three fit across it.
        return getWidth() / 3f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = event.getX() - downX;
                break;
            case MotionEvent.ACTION_UP:
                int index;
                if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Width 300 with a tap at x 250 gives (250-150)/100, rounded to 1, so the
                    // label to the right of the middle is chosen.
                    index = selectIndex + Math.round((event.getX() - getWidth() / 2f) / itemWidth());
                } else {
                    // Dragging right by 120 gives round(1.2) = 1, so the index drops by one and
                    // the left neighbour moves into the middle.
                    index = selectIndex - Math.round((event.getX() - downX) / itemWidth());
                }
                // With empty data the upper bound is -1, and max then yields 0.
                index = Math.max(0, Math.min(data.size() - 1, index));
                // The drag offset is cleared so the labels snap back to their slots around the new
                // selection.
                offsetX = 0;
                if (index != selectIndex) {
                    selectIndex = index;
                    if (listener != null) {
                        listener.selectIndex(index);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so this puts the text's vertical centre on the view's middle.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            paint.setColor(i == selectIndex ? Color.WHITE : Color.GRAY);
            canvas.drawText(data.get(i), getWidth() / 2f + (i - selectIndex) * itemWidth() + offsetX, y, paint);
        }
    }

    public interface OnSelecteListener {
        void selectIndex(int index);
    }
}
