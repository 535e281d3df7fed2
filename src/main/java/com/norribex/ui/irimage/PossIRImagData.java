/*
 * Turns touches on an infrared image view into image coordinates and uses them to create, select,
 * drag, resize and lock point, line, rectangle and ellipse measurement shapes drawn over the
 * image. Shapes live in four typed lists that are also gathered in listIrobjAll, whose order sets
 * hit-test priority in containsObj. AddDrawObj enforces per-type limits and numbering, and
 * dispatchTouchEvent routes down, move and up events through containsObj and possSelectObj.
 * possSelectObj applies the current finger position to selectobj and then notifies the listeners.
 * Callbacks go to two optional listeners, _ondrawOverObj and _ondrawOverObjprivate, and the draw
 * mode is reset to None after every single-finger release.
 */
package com.norribex.ui.irimage;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持绘制层，点，线，举行，并包含操作绑定数据
 */
public class PossIRImagData extends BaseEditView {

    /**
     * 点数据集合
     */
    protected List<IRPointObj> irPoitList;
    /**
     * 矩形数据集合
     */
    protected List<IRRectObj> irRectList;
    /**
     * 线段集合
     */
    protected List<IRLineObj> irLineList;
    /**
     * 椭圆集合
     */
    protected List<IREllipseObj> irEllipseList;
    /**
     * 所有集合
     */
    protected List<Object> listIrobjAll;

    /**
     * 按下位置
     */
    private float mouseDownX, mouseDownY;
    /**
     * 按下时的触摸坐标
     */
    private float touchDownX, touchDownY;
    /**
     * 当前手指移动距离
     */
    private float mouseMoveLength;

    /**
     * The shape that touches act on; null when nothing is selected. Set on press, dropped on a
     * lock toggle, and cleared whenever more than one finger is down.
     */
    protected IRDrawBaseObj selectobj;

    /**
     * Pending single-tap timer; it is cancelled when a second tap arrives in time, so that tap
     * becomes a double tap instead of a click.
     */
    private Timer timer;

    /**
     * Last key handed out; it is pre-incremented, so the first added object gets key 1 and keys
     * are never reused in this view.
     */
    private int keyid = 0;
    /**
     * Recorded on each qualifying tap release, not on the press, and compared with the next
     * release to detect a double tap.
     */
    private long mouseDownTime = 0L;
    /**
     * Double-tap window and single-tap delay in milliseconds.
     */
    private int doubleClickTime = 200;
    /**
     * Set to 1 after a first tap and back to 0 after a double tap; a double tap needs it to be 1.
     */
    private int doublecount = 0;

    /**
     * Every constructor runs initview, so the lists are never null after construction.
     */
    public PossIRImagData(Context context) {
        super(context);
        initview();
    }

    public PossIRImagData(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public PossIRImagData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    /**
     * listIrobjAll holds the four list objects themselves, not their elements, in the order
     * points, lines, rectangles, ellipses; containsObj searches in that order, so earlier lists
     * win ties.
     */
    private void initview() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        irPoitList = new ArrayList<>();

        irLineList = new ArrayList<>();
        irRectList = new ArrayList<>();
        irEllipseList = new ArrayList<>();
        listIrobjAll = new ArrayList<>();
        listIrobjAll.add(irPoitList);
        listIrobjAll.add(irLineList);
        listIrobjAll.add(irRectList);
        listIrobjAll.add(irEllipseList);
    }

    private void addtestData() {
        IRPointObj irPointObj = new IRPointObj();
        irPointObj.setPoint(40, 50);

        IRLineObj irLineObj = new IRLineObj();
        irLineObj.setLine(20, 20, 50, 20);
        this.AddDrawObj(irLineObj);

        IRRectObj irRectObj = new IRRectObj();
        irRectObj.setRect(10, 10, 60, 60);
    }

    /**
     * 添加一个绘制层
     *
     * @param obj
     */
    public void AddDrawObj(IRDrawBaseObj obj) {
        // Handle size scales with image width, with 80 pixels as the base: for example, a recsize
        // of 4 on a 160-wide image becomes 4 * 2 = 8.
        obj.setRecsize(obj.getRecsize() * (iRImageWith / 80f));
        // The key is consumed even when a limit below rejects the object.
        obj.setKey(++keyid);
        switch (obj.type) {
            case Point: {
                // A limit of zero or less means unlimited; otherwise the object is dropped when
                // the list is full, but the range setup and callbacks after the switch still run
                // for it.
                if (maxPointLength <= 0 || (irPoitList.size() < maxPointLength)) {
                    irPoitList.add((IRPointObj) obj);
                    // Objects that already carry a positive index keep their name; the others get
                    // the lowest free number from the helper.
                    if (obj.getIndex() <= 0)
                        obj.setName(getPointNameIndex());
                }
            }
            break;
            case Line: {
                if (maxLineLength <= 0 || (irLineList.size() < maxLineLength)) {
                    irLineList.add((IRLineObj) obj);
                    if (obj.getIndex() <= 0)
                        obj.setName(getLineNameIndex());
                }
            }
            break;
            case Rect: {
                // The Global rectangle, when present, is kept at position 0 and is not counted
                // against maxRectLength, so one extra slot is allowed: with a limit of 3 and a
                // Global entry, the list may reach 4.
                boolean hasGlobal = (irRectList.size() > 0 && irRectList.get(0).type == IRObjType.Global);
                if (maxRectLength <= 0 || (irRectList.size() < (maxRectLength + (hasGlobal ? 1 : 0)))) {
                    irRectList.add((IRRectObj) obj);
                    if (obj.getIndex() <= 0)
                        obj.setName(getRecteNameIndex());

                }
            }
            break;
            case Global: {

                // Global and Center objects take name -1 and go to the front of their list with no
                // limit check, which hasGlobal relies on.
                obj.setName(-1);
                irRectList.add(0, (IRRectObj) obj);
            }
            break;
            case Center: {

                obj.setName(-1);
                irPoitList.add(0, (IRPointObj) obj);
            }
            break;
            case Ellipse: {
                if (maxEllipseLength <= 0 || (irEllipseList.size() < maxEllipseLength)) {
                    irEllipseList.add((IREllipseObj) obj);
                    if (obj.getIndex() <= 0)
                        obj.setName(getEllipseNameIndex());
                }
            }
            break;

        }
        // Each object gets the view's current temperature range, whatever its type.
        obj.getTempobj().setRangeMax(mRangeMax);
        obj.getTempobj().setRangeMin(mRangeMin);

        // Callbacks fire here only when no draw mode is active, as for objects added from code;
        // shapes drawn by touch are reported from ACTION_UP instead.
        if (_ondrawOverObj != null && mDrawmode == IRObjType.None) {
            _ondrawOverObj.onDrawOver(obj);
        }
        if (_ondrawOverObjprivate != null && mDrawmode == IRObjType.None)
            _ondrawOverObjprivate.onDrawOver(obj);
    }

    /**
     * Returns the smallest number from 1 upward that no point uses as its index, checking at most
     * one candidate per point: indices [1, 2, 4] give 1 taken, 2 taken, 3 free, so 3.
     */
    private int getPointNameIndex() {
        List<Integer> listindex = new ArrayList<>();
        for (IRPointObj irpoit :
                irPoitList) {
            listindex.add(irpoit.index);
        }
        int index = 1;
        for (int i : listindex) {
            if (!listindex.contains(index))
                break;
            index++;
        }
        return index;
    }

    private int getLineNameIndex() {
        List<Integer> listindex = new ArrayList<>();
        for (IRLineObj irline :
                irLineList) {
            listindex.add(irline.index);
        }
        int index = 1;
        for (int i : listindex) {
            if (!listindex.contains(index))
                break;
            index++;
        }
        return index;
    }

    private int getRecteNameIndex() {
        List<Integer> listindex = new ArrayList<>();
        for (IRRectObj irRectObj :
                irRectList) {
            listindex.add(irRectObj.index);
        }
        int index = 1;
        // Same search as for points: with indices [2, 3] the number 1 is free at once, so 1 is
        // returned.
        for (int i = 0; i < listindex.size(); ) {
            if (listindex.contains(index)) {
                index++;
                i++;
            } else break;
        }
        for (int i : listindex) {
            if (!listindex.contains(index))
                break;
            index++;
        }
        return index;
    }

    /**
     * Lowest free index from 1 for ellipses; an empty list skips the loop and gives 1.
     */
    private int getEllipseNameIndex() {
        List<Integer> listindex = new ArrayList<>();
        for (IREllipseObj irRectObj :
                irEllipseList) {
            listindex.add(irRectObj.index);
        }
        int index = 1;
        for (int i = 0; i < listindex.size(); ) {
            if (listindex.contains(index)) {
                index++;
                i++;
            } else break;
        }
        return index;
    }

    /**
     * 移除一个绘制成绩
     *
     * @param obj
     */
    public void RemoveDrawObj(IRDrawBaseObj obj) {
        // Only Point, Line, Rect and Ellipse types have a case, so a Global or Center object is
        // left in its list; a null argument does nothing and does not redraw.
        if (obj != null) {
            switch (obj.type) {
                case Point: {
                    irPoitList.remove(obj);
                }
                break;
                case Line: {
                    irLineList.remove(obj);
                }
                break;
                case Rect: {
                    irRectList.remove(obj);
                }
                break;
                case Ellipse: {
                    irEllipseList.remove(obj);
                }
            }
            invalidate();
        }
    }

    /**
     * 移除一类对象组
     *
     * @param irObjType
     */
    public void ClearObj(IRObjType irObjType) {
        // Clearing Rect also removes the Global rectangle held in that list. Neither overload
        // redraws, so the caller must invalidate.
        switch (irObjType) {
            case Point:
                irPoitList.clear();
                break;
            case Line:
                irLineList.clear();
                break;
            case Rect:
                irRectList.clear();
                break;
            case Ellipse:
                irEllipseList.clear();
        }
    }

    /**
     * 移除所有的对象
     */
    public void ClearObj() {
        irPoitList.clear();
        irLineList.clear();
        irRectList.clear();
        irEllipseList.clear();
    }

    /**
     * 获取点集合
     *
     * @return
     */
    public List<IRPointObj> getAllPointObj() {
        // Returns the live list, so changes made by the caller alter what is drawn and hit-tested;
        // reading it also clears updataObj, which possSelectObj sets again on the next edit.
        updataObj = false;
        return irPoitList;
    }

    /**
     * 获取线段集合
     *
     * @return
     */
    public List<IRLineObj> getAllLineObj() {
        updataObj = false;
        return irLineList;
    }

    /**
     * 获取矩形
     *
     * @return
     */
    public List<IRRectObj> getAllRectObj() {
        updataObj = false;
        return irRectList;
    }

    public List<IREllipseObj> getAllEllipseObj() {
        updataObj = false;
        return irEllipseList;
    }

    /**
     * 触摸时绑定点，线段，矩形等对象时，列出当前所选中的集合
     *
     * @param dispatchEvent
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent dispatchEvent) {
        // The external touch handler sees every event first, whatever happens below.
        if (irtouch != null) {
            irtouch.TouchEvent(dispatchEvent);
        }
        RectF drawRect = getDrawRect();
        try {
            // Maps screen pixels to image pixels: with a draw rectangle from 0 that is 320 wide
            // and an image 160 wide, a touch at screen x 100 gives 100 / 320 * 160 = 50.
            float x = (dispatchEvent.getX() - drawRect.left) / drawRect.width() * iRImageWith;
            float y = ((dispatchEvent.getY()) - drawRect.top) / (drawRect.height()) * irImageHight;

            int intRotation = (int) (getRotationDegree());
            float tempx = x;
            // 旋转换算后 y 为图像横坐标，x 为图像纵坐标
            switch (intRotation) {
                case 90:
                    y = iRImageWith - y;
                    break;
                case 270:
                    x = irImageHight - x;
                    break;
                case 180:
                    x = irImageHight - y;
                    y = iRImageWith - tempx;
                    break;
                default:
                    // With no rotation the two values swap, so a mapped (50, 30) becomes column y
                    // = 50 and row x = 30.
                    x = y;
                    y = tempx;
                    break;
            }

            //多指检测
            if (dispatchEvent.getPointerCount() == 1) {
                // Only single-pointer events reach here, so getAction carries the plain action
                // code.
                switch (dispatchEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A press outside the image clears the selection; the listeners are still
                        // told with null below.
                        if (!(y >= 0 && y < iRImageWith && x >= 0 && x < irImageHight)) {
                            selectobj = null;
                            invalidate();
                        } else {
                            // Drag distance and the screen-space press point reset on every press
                            // inside the image.
                            mouseMoveLength = 0f;
                            touchDownX = dispatchEvent.getX();
                            touchDownY = dispatchEvent.getY();
                            switch (mDrawmode) {
                                case None: {//编辑模式
                                    // containsObj and the mouseDown fields take the column first,
                                    // then the row.
                                    selectobj = containsObj((int) y, (int) x);
                                    if (selectobj == null) {
                                        invalidate();
                                    } else {
                                        mouseDownX = y;
                                        mouseDownY = x;
                                    }

                                }
                                break;
                                case Point: {
                                    // In a draw mode each press creates a new shape at the touch
                                    // point and selects it; AddDrawObj skips its callbacks because
                                    // the mode is not yet None.
                                    IRPointObj irObj = new IRPointObj();
                                    irObj.setPoint(y, x);
                                    selectobj = irObj;
                                    // The drag anchor is zeroed for new points, lines and
                                    // rectangles.
                                    mouseDownX = 0;
                                    mouseDownY = 0;
                                    AddDrawObj(irObj);
                                }
                                break;
                                case Line: {
                                    IRLineObj irObj = new IRLineObj();
                                    irObj.setLine(y, x, y, x);
                                    selectobj = irObj;
                                    mouseDownX = 0;
                                    mouseDownY = 0;
                                    AddDrawObj(irObj);
                                }
                                break;
                                case Rect: {
                                    IRRectObj irObj = new IRRectObj();
                                    // A new rectangle starts 10 image pixels wide and high from
                                    // the touch point.
                                    irObj.setRect(y, x, y + 10, x + 10);
                                    selectobj = irObj;
                                    mouseDownX = 0;
                                    mouseDownY = 0;
                                    AddDrawObj(irObj);
                                }
                                break;
                                case Ellipse: {
                                    IREllipseObj irObj = new IREllipseObj();
                                    // A new ellipse starts with radii 5 and 5, and its anchor is
                                    // the touch point, so the following moves are measured from
                                    // where it was placed.
                                    irObj.setEllipse(y, x, 5, 5);
                                    selectobj = irObj;
                                    mouseDownX = y;
                                    mouseDownY = x;
                                    AddDrawObj(irObj);
                                }
                                break;

                            }
                        }
                        // Listeners hear about the selection after every press, including a null
                        // one.
                        if (_ondrawOverObj != null)
                            _ondrawOverObj.onSelectObj(selectobj);
                        if (_ondrawOverObjprivate != null)
                            _ondrawOverObjprivate.onSelectObj(selectobj);
                    }
                    break;
                    case MotionEvent.ACTION_UP:

                        // Tap, drag and draw reporting only happen when at least one listener is
                        // set; without one, a release only resets the draw mode.
                        if (_ondrawOverObj != null || _ondrawOverObjprivate != null) {
                            // A release counts as a tap when the finger stayed within 10 screen
                            // pixels on each axis during an edit.
                            if (mouseMoveLength < 10 && mDrawmode == IRObjType.None) {
                                // Double tap: releases 150 ms apart (for example at 1000 and 1150)
                                // fall within the 200 ms window, so the lock flips. Locking also
                                // deselects, and the pending single-tap timer is cancelled so no
                                // click is reported.
                                if (doubleLock && selectobj != null && (System.currentTimeMillis() - mouseDownTime) < doubleClickTime && doublecount == 1) {
                                    selectobj.setLock(!selectobj.isLock());
                                    if (selectobj.isLock()) {
                                        selectobj = null;
                                    }
                                    invalidate();
                                    doublecount = 0;
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                } else {
                                    // First tap: the click is delayed by doubleClickTime so a
                                    // second tap can turn it into a lock toggle instead.
                                    doublecount = 1;
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The timer runs on its own thread, so the work is
                                            // posted back to the view's thread before the shape is
                                            // touched.
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (selectobj != null && !selectobj.isLock()) {
                                                        // Passing the anchor itself gives zero displacement,
                                                        // so the shape is re-applied in place and listeners
                                                        // get onMoveObj before onClickObj.
                                                        possSelectObj(mouseDownX, mouseDownY);
                                                        if (_ondrawOverObj != null) {
                                                            _ondrawOverObj.onClickObj(selectobj);
                                                        }
                                                        if (_ondrawOverObjprivate != null) {
                                                            _ondrawOverObjprivate.onClickObj(selectobj);
                                                        }
                                                    }
                                                }
                                            });

                                        }
                                    }, doubleClickTime);
                                }
                                mouseDownTime = System.currentTimeMillis();
                            } else if (mDrawmode == IRObjType.None) {
                                if (_ondrawOverObj != null) {
                                    _ondrawOverObj.onMoveOverObj(selectobj);
                                }
                                if (_ondrawOverObjprivate != null) {
                                    _ondrawOverObjprivate.onMoveOverObj(selectobj);
                                }
                            } else {
                                // Any release in a draw mode ends the drawing of the shape created
                                // on the press.
                                if (_ondrawOverObj != null) {
                                    _ondrawOverObj.onDrawOver(selectobj);
                                }
                                if (_ondrawOverObjprivate != null) {
                                    _ondrawOverObjprivate.onDrawOver(selectobj);
                                }
                            }
                        }
                        // The draw mode always returns to None, so each draw-mode activation
                        // creates at most one shape.
                        mDrawmode = IRObjType.None;
                        if (_ondrawOverObj != null) {
                            _ondrawOverObj.onSelectObj(selectobj);
                        }
                        if (_ondrawOverObjprivate != null) {
                            _ondrawOverObjprivate.onSelectObj(selectobj);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {

                        // Move positions are clamped into the image, edges included, so shapes can
                        // reach but not pass the border.
                        if (y < 0) {
                            y = 0;
                        } else if (y > iRImageWith) {
                            y = iRImageWith;

                        }
                        if (x < 0) {
                            x = 0;
                        } else if (x > irImageHight) {
                            x = irImageHight;
                        }
                        if (selectobj != null) {
                            // mouseMoveLength keeps the largest single-axis distance from the down
                            // point in screen pixels, which decides tap versus drag on release.
                            float xabs = Math.abs(dispatchEvent.getX() - touchDownX);
                            float yabs = Math.abs(dispatchEvent.getY() - touchDownY);
                            if (xabs > yabs && xabs > mouseMoveLength) {
                                mouseMoveLength = xabs;
                            } else if (yabs > mouseMoveLength) {
                                mouseMoveLength = yabs;
                            }
                        }
                        // Called even with no selection; possSelectObj then returns at once.
                        possSelectObj(y, x);
                    }
                    break;
                }
            } else {
                // A second finger drops the selection, so multi-touch falls through to the parent.
                selectobj = null;
            }
            // The event is consumed while a shape is selected, which keeps the parent from also
            // handling the drag.
            if (selectobj != null) {
                return true;
            }
            return super.dispatchTouchEvent(dispatchEvent);
        } catch (Exception e) {
            return super.dispatchTouchEvent(dispatchEvent);
        }
    }

    public IRDrawBaseObj getSelectobj() {
        return selectobj;
    }

    /**
     * x is the image column and y the row. Locked or absent selections are never edited.
     */
    private void possSelectObj(float x, float y) {
        // Every move, tap and click passes through here; x and y must already be image
        // coordinates.
        if (selectobj == null || selectobj.isLock()) {
            return;
        }
        if (selectobj.type != IRObjType.Ellipse) {
            switch (selectobj.type) {
                case Point: {
                    IRPointObj irPointObj = (IRPointObj) selectobj;

                    // New position = finger offset from the anchor plus the point's own press
                    // position: anchor column 20, point press column 30, finger at 25 gives 35,
                    // then clamped to the image.
                    float Rx = x - mouseDownX + irPointObj.getMouseDownx();
                    float Ry = y - mouseDownY + irPointObj.getMouseDowny();
                    if (Rx < 0) Rx = 0;
                    else if (Rx > iRImageWith) Rx = iRImageWith;
                    if (Ry < 0) Ry = 0;
                    else if (Ry > irImageHight) Ry = irImageHight;
                    irPointObj.setPoint(Rx, Ry);
                }
                break;
                case Line: {
                    IRLineObj irLineObj = (IRLineObj) selectobj;
                    switch (selectobj.getSelectPointType()) {
                        case Move:
                            float Rstartx = x - mouseDownX + irLineObj.getMouseDownStartX();
                            float Rstarty = y - mouseDownY + irLineObj.getMouseDownStartY();
                            float Rendx = x - mouseDownX + irLineObj.getMouseDownEndX();
                            float Rendy = y - mouseDownY + irLineObj.getMouseDownEndY();

                            // Moving a line changes each axis only when both ends stay inside the
                            // image; otherwise that axis stays put, so the line stops at the edge
                            // without changing shape.
                            if (Rstartx >= 0 && Rendx <= iRImageWith && Rendx >= 0 && Rstartx <= iRImageWith) {

                                irLineObj.setStartX(Rstartx);
                                irLineObj.setEndX(Rendx);
                            }
                            if (Rstarty >= 0 && Rendy <= irImageHight && Rendy >= 0 && Rstarty <= irImageHight) {

                                irLineObj.setStartY(Rstarty);
                                irLineObj.setEndY(Rendy);
                            }
                            break;
                        case Point1:
                            // With lineXY set, the dragged end snaps to horizontal or vertical
                            // relative to the fixed end: end (10, 10) and finger (30, 14) give dx
                            // 20 > dy 4, so the start becomes (30, 10).
                            if (lineXY) {
                                float dx = Math.abs(irLineObj.getEndX() - x);
                                float dy = Math.abs(irLineObj.getEndY() - y);
                                if (dx > dy) {
                                    irLineObj.setStartX(x);
                                    irLineObj.setStartY(irLineObj.getEndY());
                                } else {
                                    irLineObj.setStartX(irLineObj.getEndX());
                                    irLineObj.setStartY(y);
                                }
                            } else {
                                irLineObj.setStartX(x);
                                irLineObj.setStartY(y);
                            }
                            break;
                        case Point2:
                            // Same snapping for the end point, with the start as the fixed end.
                            if (lineXY) {
                                float dx = Math.abs(irLineObj.getStartX() - x);
                                float dy = Math.abs(irLineObj.getStartY() - y);
                                if (dx > dy) {
                                    irLineObj.setEndX(x);
                                    irLineObj.setEndY(irLineObj.getStartY());
                                } else {
                                    irLineObj.setEndX(irLineObj.getStartX());
                                    irLineObj.setEndY(y);
                                }
                            } else {
                                irLineObj.setEndX(x);
                                irLineObj.setEndY(y);
                            }
                            break;
                    }
                }
                break;
                case Rect: {
                    IRRectObj irRectObj = (IRRectObj) selectobj;
                    switch (selectobj.getSelectPointType()) {
                        case Move:
                            float left = x - mouseDownX + irRectObj.getMouseDownleft();
                            float top = y - mouseDownY + irRectObj.getMouseDowntop();
                            float right = x - mouseDownX + irRectObj.getMouseDownright();
                            float bottom = y - mouseDownY + irRectObj.getMouseDownbottom();
                            // Rectangle moves follow the same per-axis rule as lines, so a
                            // rectangle against a border slides only along it.
                            if (left >= 0 && right <= iRImageWith && right >= 0 && left <= iRImageWith) {

                                irRectObj.setLeft(left);
                                irRectObj.setRight(right);
                            }
                            if (bottom <= irImageHight && top >= 0 && bottom >= 0 && top <= irImageHight) {

                                irRectObj.setTop(top);
                                irRectObj.setBottom(bottom);
                            }
                            break;
                        case Point1:
                            // Corner handles set their two edges straight from the finger: Point1
                            // top-left, Point2 top-right, Point3 bottom-left, Point4 bottom-right.
                            irRectObj.setLeft(x);
                            irRectObj.setTop(y);
                            break;
                        case Point2:
                            irRectObj.setRight(x);
                            irRectObj.setTop(y);
                            break;
                        case Point3:
                            irRectObj.setLeft(x);
                            irRectObj.setBottom(y);
                            break;
                        case Point4:
                            irRectObj.setRight(x);
                            irRectObj.setBottom(y);
                            break;

                    }
                }
                break;
            }
        } else {
            IREllipseObj irEllipseObj = (IREllipseObj) selectobj;
            switch (irEllipseObj.getSelectPointType()) {
                case Move:

                    // The centre is clamped so the ellipse stays inside: width 160 and horizontal
                    // radius 10 keep the centre column within 10 to 150, so 5 becomes 10 and 155
                    // becomes 150.
                    float Rx = x - mouseDownX + irEllipseObj.getMouseDownx();
                    float Ry = y - mouseDownY + irEllipseObj.getMouseDowny();
                    if (Math.abs(Rx) < Math.abs(irEllipseObj.getCircleW()))
                        Rx = Math.abs(irEllipseObj.getCircleW());
                    else if (Math.abs(Rx) > (iRImageWith - Math.abs(irEllipseObj.getCircleW())))
                        Rx = (iRImageWith - Math.abs(irEllipseObj.getCircleW()));

                    if (Math.abs(Ry) < Math.abs(irEllipseObj.getCircleH()))
                        Ry = Math.abs(irEllipseObj.getCircleH());
                    else if (Math.abs(Ry) > (irImageHight - Math.abs(irEllipseObj.getCircleH())))
                        Ry = (irImageHight - Math.abs(irEllipseObj.getCircleH()));

                    irEllipseObj.setCircleXY(Rx, Ry);
                    break;
                case Point1: {
                    // Left handle: the centre moves by half the drag and the radius grows by the
                    // same half, so the right edge stays fixed. Centre 50, radius 10, anchor 40
                    // and finger 30 give centre 45, radius 15, and the right edge stays at 60.
                    float centerx = irEllipseObj.getMouseDownx() - (mouseDownX - x) / 2;
                    float w = irEllipseObj.getMouseDownCircleW() + (mouseDownX - x) / 2;

                    irEllipseObj.setCircleXY(centerx, irEllipseObj.getCircleY());
                    irEllipseObj.setCircleR(w, irEllipseObj.getCircleH());

                }
                break;
                case Point2: {

                    // Top handle: the bottom edge stays fixed. Dragging up by 10 moves the centre
                    // up 5 and adds 5 to the radius; the absolute value keeps the radius positive
                    // if the handle crosses the far edge.
                    float h = Math.abs((y - mouseDownY) / 2 - irEllipseObj.getMouseDownCircleH());
                    float centery = irEllipseObj.getMouseDowny() + (y - mouseDownY) / 2;

                    irEllipseObj.setCircleXY(irEllipseObj.getCircleX(), centery);
                    irEllipseObj.setCircleR(irEllipseObj.getCircleW(), Math.abs(h));

                }
                break;
                case Point3: {
                    // Right handle, mirroring the left: the left edge stays fixed while the centre
                    // and horizontal radius each move by half the drag.
                    float w = irEllipseObj.getMouseDownCircleW() + (x - mouseDownX) / 2;
                    irEllipseObj.setCircleXY((x - mouseDownX) / 2 + irEllipseObj.getMouseDownx(), irEllipseObj.getCircleY());
                    irEllipseObj.setCircleR(w, irEllipseObj.getCircleH());
                }
                break;
                case Point4: {

                    // Bottom handle: the top edge stays fixed; a bottom past the image is pulled
                    // back to the image's bottom, centre and height following.
                    float h = Math.abs((y - mouseDownY) / 2 + irEllipseObj.getMouseDownCircleH());
                    float centery = irEllipseObj.getMouseDowny() + (y - mouseDownY) / 2;

                    irEllipseObj.setCircleXY(irEllipseObj.getCircleX(), centery);
                    irEllipseObj.setCircleR(irEllipseObj.getCircleW(), h);
                    // For example, with an image 120 high, top 80 and a computed bottom of 130,
                    // the centre becomes 100 and the radius 20, so the bottom rests at 120.
                    if (irEllipseObj.getRect().bottom > irImageHight) {
                        float top = irEllipseObj.getRect().top;
                        irEllipseObj.setCircleXY(irEllipseObj.getCircleX(), (top + irImageHight) / 2);
                        irEllipseObj.setCircleR(irEllipseObj.getCircleW(), (irImageHight - top) / 2);
                    }

                }
                break;
                case PointZoom: {
                    // Zoom changes both radii by the drag offset from the anchor, keeping the
                    // centre fixed.
                    float w = x - mouseDownX + irEllipseObj.getMouseDownCircleW();
                    float h = y - mouseDownY + irEllipseObj.getMouseDownCircleH();
                    // The new radii apply only if the whole ellipse stays inside: strictly past
                    // the left and top edges and within the right and bottom ones; otherwise the
                    // previous size stays.
                    if (irEllipseObj.getCircleX() - w > 0 && irEllipseObj.getCircleX() + w <= iRImageWith) {
                        if (irEllipseObj.getCircleY() - h > 0 && irEllipseObj.getCircleY() + h <= irImageHight) {
                            irEllipseObj.setCircleR(w, h);
                        }
                    }
                }
                break;
            }
        }

        // Marks the shapes as changed; getter calls clear the flag again.
        updataObj = true;

        if (_ondrawOverObj != null) {
            _ondrawOverObj.onMoveObj(selectobj);
        }
        if (_ondrawOverObjprivate != null) {
            _ondrawOverObjprivate.onMoveObj(selectobj);
        }

        invalidate();
    }

    /**
     * Hit test in image coordinates, column first. The first unlocked, non-Global shape containing
     * the point wins, searched in list order.
     */
    private IRDrawBaseObj containsObj(int x, int y) {
        Iterator<Object> objList = listIrobjAll.iterator();
        IRDrawBaseObj drawBaseObj_lock = null;
        while (objList.hasNext()) {
            List<IRDrawBaseObj> irobjs = (List<IRDrawBaseObj>) objList.next();
            for (IRDrawBaseObj obj : irobjs) {
                if (obj.isContainsPoint(x, y)) {
                    // Locked shapes and the Global rectangle are selectable only as a fallback,
                    // and only the first such hit is kept, so a normal rectangle inside the Global
                    // area is chosen over it.
                    if (obj.isLock() || obj.type == IRObjType.Global) {
                        if (drawBaseObj_lock == null)
                            drawBaseObj_lock = obj;
                        continue;
                    }
                    return obj;
                }
            }
        }
        return drawBaseObj_lock;
    }
}
