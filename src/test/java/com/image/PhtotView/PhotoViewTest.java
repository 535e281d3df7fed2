/*
 * Robolectric tests that check where PhotoView puts its image and how it handles gestures. Each
 * test lays out a view at a fixed size and feeds it bitmaps and hand-made touch events. It then
 * reads back the on-screen image rectangle, the scale, the rotation, or the tap fractions passed
 * to the listener. The expected rectangles are in view pixels and come from fitting the bitmap to
 * the view.
 */
package com.image.PhtotView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    /**
     * Measures at exactly w by h and lays out at the origin, so the view has its final size before
     * any bitmap is set.
     */
    private static PhotoView view(int w, int h) {
        PhotoView v = new PhotoView(RuntimeEnvironment.getApplication());
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    private static void touch(View v, int action, long time, float x, float y) {
        // Every event shares down time 0 and only the event time varies, so gesture timing rests
        // on the time argument alone.
        v.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static void doubleTap(View v, float x, float y) {
        // The second down comes 100 ms after the first up, well inside the platform's double-tap
        // timeout.
        touch(v, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(v, MotionEvent.ACTION_UP, 50, x, y);
        touch(v, MotionEvent.ACTION_DOWN, 150, x, y);
        touch(v, MotionEvent.ACTION_UP, 200, x, y);
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        // Comparing short strings makes a failure print both rectangles as readable text.
        assertEquals(new RectF(l, t, r, b).toShortString(), rect.toShortString());
    }

    /**
     * The overlays draw and hit-test on getDisplayRect: it follows fit, double-tap zoom, drag
     * (stopped at the image's edge) and rotation; the live view's new frames keep the zoom until
     * ResetMatrix.
     */
    @Test
    public void displayRectFollowsZoomDragRotationAndReset() {
        PhotoView v = view(100, 100);
        assertNull(v.getDisplayRect());
        v.setImageBitmap(Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888));
        // A 50x25 bitmap in a 100x100 view is scaled by 2 to fill the width, giving 100x50, and
        // centred vertically at top 25.
        assertRect(0, 25, 100, 75, v.getDisplayRect());

        // With auto-reset off, a new bitmap keeps the current zoom and pan.
        v.setAutoResetMatrix(false);
        v.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        doubleTap(v, 25, 25);
        assertEquals(2f, v.getScale(), 1e-4);
        // A 100x100 image fills the view, and a 2x zoom about (25,25) gives left = 25 - 2*25 = -25
        // and right = -25 + 200 = 175.
        assertRect(-25, -25, 175, 175, v.getDisplayRect());

        touch(v, MotionEvent.ACTION_DOWN, 1000, 80, 50);
        touch(v, MotionEvent.ACTION_MOVE, 1010, 50, 50);
        // Dragging from x 80 to 50 moves the image by -30, so left -55 and right 145.
        assertRect(-55, -25, 145, 175, v.getDisplayRect());
        // A further move to -50 would put the right edge at 45, so the drag stops once the right
        // edge reaches the view's edge at 100, leaving left at -100.
        touch(v, MotionEvent.ACTION_MOVE, 1020, -50, 50);
        touch(v, MotionEvent.ACTION_UP, 1030, -50, 50);
        assertRect(-100, -25, 100, 175, v.getDisplayRect());

        v.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertRect(-100, -25, 100, 175, v.getDisplayRect());
        v.ResetMatrix();
        assertRect(0, 0, 100, 100, v.getDisplayRect());

        v.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // The 100x50 image fits as 100x50 at top 25, and turning it 90 degrees about the centre
        // (50,50) gives 50 wide by 100 tall, spanning 25..75 across.
        v.setRotationTo(90);
        assertEquals(90f, v.getRotationDegree(), 0);
        assertRect(25, 0, 75, 100, v.getDisplayRect());

        v.setAutoResetMatrix(true);
        doubleTap(v, 50, 50);
        // With auto-reset back on, re-setting the same bitmap after a double-tap zoom brings the
        // scale back to 1.
        v.setImageBitmap(v.getBitmap());
        assertEquals(1f, v.getScale(), 1e-4);
    }

    /**
     * A tap on the image reports where, as fractions of the image; a tap beside it is ignored;
     * without zoom a double tap leaves the scale alone.
     */
    @Test
    public void tapReportsImageFractionAndZoomCanBeOff() {
        // A 100x100 image in a 200x100 view fits at full size, centred from x 50 to 150.
        PhotoView v = view(200, 100);
        v.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        final float[] tap = new float[2];
        v.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // The listener adds rather than stores, so a second report would change the totals
                // checked below.
                tap[0] += x;
                tap[1] += y;
            }
        });
        touch(v, MotionEvent.ACTION_DOWN, 0, 75, 25);
        // A tap at (75,25) lands 25 px into the image both ways, which is 0.25 of its 100 px size.
        touch(v, MotionEvent.ACTION_UP, 50, 75, 25);
        // Idling the main looper runs the single-tap confirmation that waits for the double-tap
        // timeout to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // x 10 is left of the image's edge at 50, so this tap must add nothing.
        touch(v, MotionEvent.ACTION_DOWN, 2000, 10, 25);
        touch(v, MotionEvent.ACTION_UP, 2050, 10, 25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.25f, tap[0], 1e-4);
        assertEquals(0.25f, tap[1], 1e-4);

        v.setZoomable(false);
        doubleTap(v, 100, 50);
        assertEquals(1f, v.getScale(), 1e-4);
    }
}
