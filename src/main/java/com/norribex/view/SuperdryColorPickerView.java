/*
 * Draws a hue and saturation disc and turns touches into a colour. onTouchEvent converts the
 * touch's offset from the centre to polar form: the angle becomes the hue and the distance over
 * radius() the saturation, both stored in the shared hsv array. The callback then receives the
 * red, green and blue parts. onDraw reads the same array to place the marker, so setColor and
 * touches both move it through invalidate.
 */
package com.norribex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour disc: the angle picks the hue, the distance from the centre the saturation (white in
 * the middle). Touching it moves the marker and reports the colour as {red, green, blue}.
 */
public class SuperdryColorPickerView extends View {
    /**
     * Hue in degrees from 0 to 360, saturation from 0 to 1, and value; it starts at saturation 0,
     * which puts the marker at the centre.
     */
    private float[] hsv = {0, 0, 1};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickHSVCallback callback;

    public SuperdryColorPickerView(Context context) {
        super(context);
    }

    public SuperdryColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the colour on the disc; its brightness is not shown, the disc being at full value.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // The value is forced to 1 to match the full-brightness disc, so later touches also report
        // full-brightness colours.
        hsv[2] = 1;
        invalidate();
    }

    public void setColorCallback(ColorPickHSVCallback callback) {
        this.callback = callback;
    }

    /**
     * Half the shorter side, so the disc fits either orientation; it is 0 before layout.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // atan2 gives -180 to 180 degrees with y pointing down; adding 360 and taking the
        // remainder maps that to 0 to 360. Example: dx 0, dy -50 gives -90, then (-90 + 360) % 360
        // = 270.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches beyond the rim clamp to 1. Example with radius 100: distance 50 gives 0.5, and
        // distance 150 gives 1.
        hsv[1] = Math.min(1, (float) Math.hypot(dx, dy) / radius());
        int color = Color.HSVToColor(hsv);
        if (callback != null) {
            callback.onChangeColor(new int[]{Color.red(color), Color.green(color), Color.blue(color)});
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        // A RadialGradient needs a positive radius, which is not available before layout.
        if (r <= 0) {
            return;
        }
        // Seven stops at hues 0, 60 … 300 and 0 again; the repeated red closes the sweep without a
        // seam. The sweep runs clockwise from the right, as the touch angle does.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        }
        paint.setShader(new SweepGradient(cx, cy, hues, null));
        canvas.drawCircle(cx, cy, r, paint);
        // The white centre fading to transparent over the hues makes whiteness fall with distance,
        // matching the saturation mapping.
        paint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setShader(null);
        double angle = Math.toRadians(hsv[0]);
        // This is the inverse of the touch mapping, so a touch outside the disc puts the marker on
        // the rim.
        float mx = cx + (float) Math.cos(angle) * hsv[1] * r, my = cy + (float) Math.sin(angle) * hsv[1] * r;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(mx, my, r / 15, paint);
        // The paint is shared, so the fill style is restored for the next draw's discs.
        paint.setStyle(Paint.Style.FILL);
    }

    public interface ColorPickHSVCallback {
        void onChangeColor(int[] rgb);
    }
}
