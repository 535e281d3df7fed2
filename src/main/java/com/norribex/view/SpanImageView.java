package com.norribex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The colour bar beside the live image: its top stands for the span's max, its bottom for the
 * min. Dragging an end towards the middle narrows the span; on release the temperatures at the
 * two ends go to the listener and the bar stands for the new span.
 */
@SuppressLint("AppCompatCustomView")
public class SpanImageView extends ImageView {
    private float maxLevel, minLevel;
    /*拖动中两端的位置（像素）*/
    private float topY, bottomY = -1;
    private boolean dragTop;
    private float downY;
    private Paint paint = new Paint();
    private onSpanImageViewListener listener;

    public SpanImageView(Context context) {
        super(context);
    }

    public SpanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The span the bar stands for.
     */
    public void setLevel(float max, float min) {
        maxLevel = max;
        minLevel = min;
    }

    public void setOnSpanImageViewListener(onSpanImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * Temperature at a height on the bar. Example: max 100, min 0, height 200: y 50 gives 75.
     */
    private float levelAt(float y) {
        return maxLevel - y / getHeight() * (maxLevel - minLevel);
    }

    /**
     * The end nearer the touch moves as far as the finger does; the two ends keep a tenth of the
     * bar apart.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float gap = getHeight() / 10f;
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                topY = 0;
                bottomY = getHeight();
                dragTop = y < getHeight() / 2f;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragTop) {
                    topY = Math.max(0, Math.min(y - downY, bottomY - gap));
                } else {
                    bottomY = Math.min(getHeight(), Math.max(getHeight() + y - downY, topY + gap));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (topY > 0 || bottomY < getHeight()) {
                    float max = levelAt(topY), min = levelAt(bottomY);
                    setLevel(max, min);
                    if (listener != null) {
                        listener.onSpanImgageView(max, min);
                    }
                }
                // fall through: the ends go back to the bar's edges
            case MotionEvent.ACTION_CANCEL:
                bottomY = -1;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * While dragging, the parts cut off the span are shaded and each end is marked with a line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bottomY >= 0) {
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), topY, paint);
            canvas.drawRect(0, bottomY, getWidth(), getHeight(), paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            canvas.drawLine(0, topY, getWidth(), topY, paint);
            canvas.drawLine(0, bottomY, getWidth(), bottomY, paint);
        }
    }

    public interface onSpanImageViewListener {
        void onSpanImgageView(float max, float min);
    }
}
