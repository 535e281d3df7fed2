/*
 * Shows a bitmap only when one was given through setImageBitmap and is not recycled, and can
 * overlay a white rounded outline. setDrawBorder builds the outline's paint and rectangle the
 * first time it is turned on, and onDraw strokes it after the image.
 */
package com.norribex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;

public class PhotoSelectView extends ImageView {

    private RectF mRectF;
    private int strokeWidth;
    private int radius;
    private boolean isDrawBorder = false;
    private Paint mPaint;
    private int width = 55;
    private int border;
    private Bitmap bmp;

    public PhotoSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public PhotoSelectView(Context context) {
        this(context, null);
    }

    public PhotoSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }


    public void setDrawBorder(boolean drawBorder) {
        isDrawBorder = drawBorder;

        // Built once; turning the border off keeps the paint, so turning it on again reuses it.
        if (isDrawBorder&&mPaint==null) {

            border = SizeUtils.dp2px(2);
            strokeWidth = SizeUtils.dp2px(3);

            radius = SizeUtils.dp2px(5);
            // The rectangle is a fixed 55dp square inset by 2dp on each side, not the view's
            // measured size; at a density of 2 that is 110px wide, so the rect runs from 4 to 106.
            mRectF = new RectF(border, border, SizeUtils.dp2px(width) - border, SizeUtils.dp2px(width) - border);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);

        }

        this.invalidate();
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        bmp=bm;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Only a bitmap passed to setImageBitmap counts; with none, or a recycled one that Canvas
        // would refuse to draw, neither the image nor the border is painted.
        if(bmp==null||bmp.isRecycled()){
            return;
        }

        super.onDraw(canvas);
        if (isDrawBorder) {
            canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        }

    }


}
