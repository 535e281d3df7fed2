/*
 * Holds the drawing settings and shared state for an infrared image view built on the zoomable
 * seek image base: colours, sizes, visibility flags, temperature range, alarm options, the source
 * image size and the touch and draw callbacks. Construction loads the lock and GPS bitmaps by
 * drawable name from the app's own package. Nearly every member is a plain getter or setter. Only
 * setDrawBaseInfo asks for a redraw, so the other setters show their effect on the next draw.
 */
package com.norribex.ui.irimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class BaseEditView extends BaseSeekImage {

    /**
     * Temperature range bounds, set one at a time with no check that the minimum stays below the
     * maximum.
     */
    protected float mRangeMax, mRangeMin; /*最大值，最小值*/

    /**
     * Exposed through isUpdataObj; nothing in this class sets it.
     */
    protected boolean updataObj;/*对象集合是否变化*/

    protected String gpsAddress;/*gps信息*/


    /*------------------------尺寸相关-----------------------*/
    protected Paint paint;                    //红外画笔
    /**
     * Line width in raw pixels, not scaled by density like the dp-based sizes below.
     */
    protected int lineWith = 3;
    /**
     * Colours are ARGB ints: 0xffffffff is opaque white, and the select colour is used for the
     * chosen object.
     */
    protected int drawIRobjColor = 0xffffffff;
    protected int drawIRobjSelectColor = 0xffd0be42;
    protected int drawIRRecCOlor = 0xff0000ff;
    protected boolean drawIRRect = true;         //是否画出边框
    /**
     * These dp sizes are converted once, while the view's fields are set up. For example, at
     * density 2.0, 3dp becomes (int)(3*2+0.5) = 6 pixels.
     */
    protected float drawPointSize = dip2px(3);      //画点的大小
    protected float drawPointLineLength = dip2px(8); //画点的十字大小
    protected float drawClickRec = dip2px(10);    //画点的可点击范围
    protected int drawMarkLength = dip2px(5);    //点标注线的长度
    /**
     * Text size is stored in pixels after conversion, and setTextSize takes pixels as given.
     */
    protected float textSize = dip2px(26);      //显示文字的尺寸

    /**
     * Optional drawing area. While it is null, getDrawRect falls back to the base view's display
     * rect.
     */
    protected RectF drawRectF;
    protected boolean drawIRimageRect = true;
    /**
     * Source infrared image size in pixels. Both stay 0 until setiRImageSize stores them.
     */
    protected int iRImageWith = 0, irImageHight = 0; //图像大小
    /**
     * Current drawing tool. It stays None until setDrawMode picks a shape type.
     */
    protected IRObjType mDrawmode = IRObjType.None;  //处于那种画图工具
    protected int maxTempColor = 0xffff0000;
    protected int minTempColor = 0xff0000ff;
    protected boolean showDrawObj = true;          //显示画的对象
    protected boolean showLock = true;             //是否显示锁标志
    protected boolean showTemp = true;
    protected boolean showSelectObjTemp = true;
    protected Bitmap lockbmp;
    protected int gpsTextColor = 0xffffffff;        //gps地址颜色
    protected Bitmap gpsbmp;
    protected boolean doubleLock = true;           //设置双击锁定

    protected boolean showMaxMin = true;             //显示最大最小值
    protected boolean drawBaseInfo = true;
    /**
     * Integer code for the temperature unit, 0 by default.
     */
    protected int showTempUnit = 0;                 /*单位*/
    protected boolean drawName = true;             /*显示名字*/
    protected boolean lineXY;

    protected boolean debuginfo = false;            //调试信息


    protected boolean enableAlaim = true;           //报警参数
    protected int alarmColor = 0xffff0000;         //报警颜色


    /**
     * Per-shape limits for points, lines, rectangles and ellipses, all 0 by default.
     */
    protected int maxPointLength = 0;
    protected int maxLineLength = 0;
    protected int maxRectLength = 0;
    protected int maxEllipseLength = 0;


    protected boolean showGPS;           /*显示GPS信息*/

    protected IrImageTouchEvent irtouch;

    /**
     * There are two draw-object callbacks: the public one set through setOnDrawObjCallback, and a
     * second one that only subclasses can set through the protected setter.
     */
    protected OnOverDrawObjCallback _ondrawOverObj;

    protected OnOverDrawObjCallback _ondrawOverObjprivate;

    public boolean isUpdataObj() {
        return updataObj;
    }

    public BaseEditView(Context context) {
        super(context);
        initview();
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public BaseEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }


    /**
     * Both bitmaps are looked up by drawable name at runtime, not through generated ids, so the
     * names must match drawables in the app package.
     */
    private void initview() {
        {
            //图片初始化
            lockbmp = BitmapFactory.decodeResource(getResources(), getResID("drawobj_lock"));
            gpsbmp = BitmapFactory.decodeResource(getResources(), getResID("gps_lan"));

        }
    }

    /**
     * Resolves a drawable by name in the app's own package. getIdentifier returns 0 when no
     * drawable has that name.
     */
    protected int getResID(String name) {
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }


    /**
     * Returns the same value as getIrImageWith.
     */
    public int getiRImageWith() {
        return iRImageWith;
    }

    /**
     * The pair is stored only if both values are non-negative. If either is negative, neither is
     * changed, and zero is accepted.
     */
    public void setiRImageSize(int width, int height) {
        if (width >= 0 && height >= 0) {
            iRImageWith = width;
            irImageHight = height;
        }
    }


    public int getIrImageHight() {
        return irImageHight;
    }

    public int getIrImageWith() {
        return iRImageWith;
    }

    public float getMaxRange() {
        return mRangeMax;
    }

    public void setMaxRange(float mRangeMax) {
        this.mRangeMax = mRangeMax;
    }

    public float getMinRange() {
        return mRangeMin;
    }

    public void setMinRange(float mRangeMin) {
        this.mRangeMin = mRangeMin;
    }

    public int getShowTempUnit() {
        return showTempUnit;
    }

    public void setShowTempUnit(int showTempUnit) {
        this.showTempUnit = showTempUnit;
    }

    /**
     * Subclasses draw into the explicit rect when one is set and into the current display rect
     * otherwise.
     */
    protected RectF getDrawRect() {
        if (drawRectF == null) {
            return getDisplayRect();
        }
        return drawRectF;
    }

    public void setOnIrImageTouchEvent(IrImageTouchEvent irtouch) {
        this.irtouch = irtouch;
    }

    public void setOnDrawObjCallback(OnOverDrawObjCallback callback) {
        this._ondrawOverObj = callback;
    }

    protected void setOnDrawObjCallbackprivate(OnOverDrawObjCallback callback) {
        this._ondrawOverObjprivate = callback;
    }

    public void setDrawMode(IRObjType type) {
        this.mDrawmode = type;
    }

    public void setShowSelectObjTemp(boolean show) {
        this.showSelectObjTemp = show;
    }


    public IRObjType getDrawMode() {
        return this.mDrawmode;
    }


    public boolean isShowDrawObj() {
        return showDrawObj;
    }

    public void setShowDrawObj(boolean show) {
        this.showDrawObj = show;
    }

    public void setLindeMode(boolean linexy) {
        this.lineXY = linexy;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }


    public boolean isShowTemp() {
        return showTemp;
    }

    public void setShowTemp(boolean showT) {
        this.showTemp = showT;
    }


    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public int getDrawIRobjColor() {
        return drawIRobjColor;
    }

    public void setDrawIRobjColor(int drawIRobjColor) {
        this.drawIRobjColor = drawIRobjColor;
    }

    public int getDrawIRobjSelectColor() {
        return drawIRobjSelectColor;
    }

    public void setDrawIRobjSelectColor(int drawIRobjSelectColor) {
        this.drawIRobjSelectColor = drawIRobjSelectColor;
    }

    public int getDrawIRRecCOlor() {
        return drawIRRecCOlor;
    }

    public void setDrawIRRecCOlor(int drawIRRecCOlor) {
        this.drawIRRecCOlor = drawIRRecCOlor;
    }

    public boolean isDrawIRRect() {
        return drawIRRect;
    }

    public void setDrawIRRect(boolean drawIRRect) {
        this.drawIRRect = drawIRRect;
    }


    public int getMaxTempColor() {
        return maxTempColor;
    }

    public void setMaxTempColor(int maxTempColor) {
        this.maxTempColor = maxTempColor;
    }

    public int getMinTempColor() {
        return minTempColor;
    }

    public void setMinTempColor(int minTempColor) {
        this.minTempColor = minTempColor;

    }


    public int getGpsTextColor() {
        return gpsTextColor;
    }


    public void setGpsTextColor(int color) {
        this.gpsTextColor = color;
    }

    public boolean isDoubleLock() {
        return doubleLock;
    }

    public void setDoubleLock(boolean doubleLock) {
        this.doubleLock = doubleLock;
    }

    public boolean isShowGPS() {
        return showGPS;
    }

    public void setShowGPS(boolean showgpsinfo) {
        this.showGPS = showgpsinfo;
    }

    public boolean isShowMaxMin() {
        return showMaxMin;
    }

    public void setShowMaxMin(boolean showMaxMin) {
        this.showMaxMin = showMaxMin;
    }

    public boolean isDrawBaseInfo() {
        return drawBaseInfo;
    }


    public void setDrawBaseInfo(boolean draw) {
        this.drawBaseInfo = draw;
        // This is the only setter here that calls invalidate, so the change is drawn right away.
        invalidate();
    }

    public boolean isEnableAlaim() {
        return enableAlaim;
    }

    public void setEnableAlaim(boolean enablealaim) {
        this.enableAlaim = enablealaim;
    }

    public int getAlarmColor() {
        return alarmColor;
    }

    public void setAlarmColor(int color) {
        this.alarmColor = color;
    }

    public boolean isDrawName() {
        return drawName;
    }

    public void setDrawName(boolean show) {
        this.drawName = show;
    }

    /**
     * Adds 0.5 before truncating so positive results round half up. For example, 8dp at density
     * 1.5 gives 12.5 and so 12, while 5dp gives 7.5 + 0.5 = 8.
     */
    protected int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
