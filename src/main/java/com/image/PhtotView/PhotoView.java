package com.image.PhtotView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms by pinch and double tap and pans by drag. The drawn matrix is the base
 * matrix (drawable rotated about its centre, then fitted and centred in the view) followed by the
 * user's zoom and pan.
 */
@SuppressLint("AppCompatCustomView")
public class PhotoView extends ImageView {
    private Matrix baseMatrix, suppMatrix, drawMatrix;
    private float rotation;
    private float minScale = 1, maxScale = 3;
    private boolean zoomable = true;
    private boolean autoResetMatrix = true;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        Gestures gestures = new Gestures();
        gestureDetector = new GestureDetector(context, gestures);
        scaleDetector = new ScaleGestureDetector(context, gestures);
        updateBaseMatrix();
    }

    /**
     * A new drawable keeps the user's zoom unless auto reset is on.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before the matrices exist.
        if (baseMatrix != null) {
            if (autoResetMatrix) {
                suppMatrix.reset();
            }
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            ResetMatrix();
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    /**
     * The user's zoom factor, 1 when the image just fits the view.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * The drawable's rectangle in view coordinates after rotation, zoom and pan; null without a
     * drawable, empty for one without a size (setImageBitmap(null) leaves a -1 x -1 one).
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, Math.max(0, d.getIntrinsicWidth()), Math.max(0, d.getIntrinsicHeight()));
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Rotates the image about its centre; the rotated image is fitted to the view again.
     */
    public void setRotationTo(float degrees) {
        rotation = degrees;
        updateBaseMatrix();
    }

    public float getRotationDegree() {
        return rotation;
    }

    /**
     * true: every new drawable starts unzoomed; false: the zoom stays until ResetMatrix.
     */
    public void setAutoResetMatrix(boolean autoReset) {
        this.autoResetMatrix = autoReset;
    }

    /**
     * Drops the user's zoom and pan; the rotation stays.
     */
    public void ResetMatrix() {
        suppMatrix.reset();
        applyMatrix();
    }

    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private int viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth() > 0 && viewHeight() > 0) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            baseMatrix.setRotate(rotation, rect.centerX(), rect.centerY());
            baseMatrix.mapRect(rect);
            float scale = Math.min(viewWidth() / rect.width(), viewHeight() / rect.height());
            baseMatrix.postTranslate(-rect.left, -rect.top);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth() - rect.width() * scale) / 2,
                    (viewHeight() - rect.height() * scale) / 2);
        }
        applyMatrix();
    }

    /**
     * Keeps the image over the view: centred on an axis where it is smaller than the view,
     * otherwise with no gap at either edge.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            suppMatrix.postTranslate(boundsShift(rect.left, rect.right, viewWidth()),
                    boundsShift(rect.top, rect.bottom, viewHeight()));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }

    private static float boundsShift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(minScale, Math.min(maxScale, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * Lets a parent (a ViewPager) take the drag only when the zoomed image has no more to show on
     * that side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        return direction < 0 ? rect.left < -0.5f : rect.right > viewWidth() + 0.5f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            RectF rect = getDisplayRect();
            if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                        (e.getY() - rect.top) / rect.height());
            }
            return true;
        }

        /**
         * Zooms in to halfway between the limits at the tapped point, or back out to the minimum.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (zoomable) {
                float mid = (minScale + maxScale) / 2;
                zoomBy((getScale() < mid ? mid : minScale) / getScale(), e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (zoomable && !scaleDetector.isInProgress()) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
