/*
 * Models a rectangle drawn over an infrared image, kept as four edge coordinates that may be in
 * either order until getRect or getAllPoint put them in order. isContainsPoint hit-tests the four
 * corner handles and then the interior. It stores the chosen handle in _pointRect and snapshots
 * the edges into the mouseDown fields, so a later drag can work from where it started. getBytes
 * and setBytes copy the edges, the lock flag and the temperature settings of getTempobj() into and
 * out of an IR_Rect_Struct. getByteSize reports that struct's fixed size for the record tables
 * built by IR_UserData_tools.
 */
package com.norribex.ui.irimage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norribex.ir.file.image.struct.IR_Rect_Struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRRectObj extends IRDrawBaseObj {
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Reused encoding buffer: getBytes fills it and setBytes decodes into it, so one struct serves
     * every save and load of this object.
     */
    private IR_Rect_Struct recobj;
    /**
     * Cache of PointF objects reused by getAllPoint across calls; it only grows, so its size is
     * the largest point count produced so far.
     */
    private List<PointF> listpoint;
    /**
     * Edges as they were at the latest isContainsPoint call, exposed through the getters below so
     * drag code can offset from the starting rectangle rather than the current one.
     */
    private float mouseDownleft;//移动
    private float mouseDowntop;
    private float mouseDownright;
    private float mouseDownbottom;
    public IRRectObj() {
        super();
        type = IRObjType.Rect;

        recobj = new IR_Rect_Struct();

        listpoint = new ArrayList<PointF>();
    }
    /**
     * Same setup as the default constructor, but the caller picks the type, such as
     * IRObjType.Global, which IR_UserData_tools leaves out when saving.
     */
    public IRRectObj(IRObjType irObjType) {
        super();
        type = irObjType;

        recobj = new IR_Rect_Struct();
        listpoint = new ArrayList<PointF>();
    }

    public void setRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Makes the handle at (right, bottom) the active one; isContainsPoint calls this corner
        // Point4.
        _pointRect = PointRect.Point4;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    /**
     * Edges may be stored in either order, so width and height use the absolute difference; e.g.
     * left 30 and right 10 give a width of 20.
     */
    public float getWidth() {
        return Math.abs(left - right);
    }

    public float getHight() {
        return Math.abs(top - bottom);
    }

    /**
     * Swaps edges so the result has left <= right and top <= bottom, then truncates each toward
     * zero; e.g. left 10.7 and right 3.2 give a RectF with left 3 and right 10.
     */
    public RectF getRect() {

        int l = (int)left;
        int t = (int)top;
        int r = (int)right;
        int b = (int)bottom;
        if (left > right) {
            l = (int)right;
            r = (int)left;
        }
        if (top > bottom) {
            t = (int)bottom;
            b = (int)top;
        }
        return new RectF(l, t, r, b);
    }

    public float getMouseDownleft() {
        return mouseDownleft;
    }

    public float getMouseDowntop() {
        return mouseDowntop;
    }

    public float getMouseDownright() {
        return mouseDownright;
    }

    public float getMouseDownbottom() {
        return mouseDownbottom;
    }

    /**
     * Order matters: the four corner circles of radius recsize are tested before the interior, so
     * a press inside the rectangle but near a corner selects that corner instead of Move.
     */
    @Override
    public boolean isContainsPoint(int x, int y) {
        boolean b = false;
        Path path = null;
        // The snapshot is taken on every call, hit or miss, so it always holds the edges at the
        // latest press.
        mouseDownleft = left;
        mouseDowntop = top;
        mouseDownright = right;
        mouseDownbottom = bottom;
        path = new Path();
        path.addCircle(left, top, recsize, Path.Direction.CW);

        if (isContainsPoint(path, x, y)) {//Point1
            _pointRect = PointRect.Point1;
            b = true;
        }
        else {
            path = new Path();
            path.addCircle(right, top, recsize, Path.Direction.CW);
            if (isContainsPoint(path, x, y)) {//Point2
                _pointRect = PointRect.Point2;
                b = true;
            }
            else {
                path = new Path();
                path.addCircle(left, bottom, recsize, Path.Direction.CW);
                if (isContainsPoint(path, x, y)) {//Point3
                    _pointRect = PointRect.Point3;
                    b = true;
                }
                else {
                    path = new Path();
                    path.addCircle(right, bottom, recsize, Path.Direction.CW);
                    if (isContainsPoint(path, x, y)) {//Point4
                        _pointRect = PointRect.Point4;
                        b = true;
                    }
                    else {
                        //框内
                        path = new Path();
                        path.moveTo(left, top);
                        path.lineTo(right, top);
                        path.lineTo(right, bottom);
                        path.lineTo(left, bottom);
                        path.close();
                        if (isContainsPoint(path, x, y)) {
                            _pointRect = PointRect.Move;
                            b = true;
                        }
                        else {
                            _pointRect = PointRect.None;
                            b = false;
                        }
                    }
                }
            }
        }


        // The base hit test runs after the local one, and its return value is ignored, so b alone
        // decides the result.
        super.isContainsPoint(x, y);

        return b;
    }

    /**
     * Fills allpoint with one point per unit step, row by row, from the ordered top-left to the
     * bottom-right corner, both ends included; e.g. edges 0..2 by 0..1 give 3 x 2 = 6 points. The
     * PointF objects come from listpoint, so each call overwrites the points returned by the
     * previous one.
     */
    @Override
    public List<PointF> getAllPoint() {
        float l;
        float r;
        float t;
        float b;
        l = left;
        t = top;
        r = right;
        b = bottom;
        if (allpoint == null) {
            allpoint = new ArrayList<PointF>();
        }
        allpoint.clear();
        if (left > right) {
            l = right;
            r = left;
        }
        if (top > bottom) {
            t = bottom;
            b = top;
        }

        int count = 0;
        PointF p;
        // Steps are whole units from the starting edge, so a fractional edge keeps its fraction: l
        // 0.5 with r 2 gives x values 0.5 and 1.5 only.
        while (t <= b) {
            float x = l;
            while (x <= r) {
                // Reuse the cached point at this index when there is one; allocate and cache a new
                // one only past the end of the cache.
                if (listpoint.size() > count) {
                    p = listpoint.get(count);
                }
                else {
                    p = new PointF();
                    listpoint.add(p);
                }
                p.x = x;
                p.y = t;
                allpoint.add(p);
                x++;
                count++;
            }
            t++;
        }

        // The result is whatever the base getAllPoint returns once allpoint has been filled here.
        return super.getAllPoint();
    }

    private Path lineToRect(int x1, int y1, int x2, int y2) {
        Path path = new Path();
        double ang = Math.atan2((double)(y2 - y1), (double) (x2 - x1));
        double offX = recsize * Math.cos((double)1 - ang);
        double offY = recsize * Math.sin((double)1 - ang);

        path.moveTo((int)(x1 - offX), (int)(y1 + offY));
        path.lineTo((int)(x1 + offX), (int)(y1 - offY));
        path.lineTo((int)(x2 + offX), (int)(y2 - offY));
        path.lineTo((int)(x2 - offX), (int)(y2 + offY));
        path.close();
        return path;
    }

    /**
     * A rectangle counts as non-empty only when all four edges are non-negative and both width and
     * height are nonzero. E.g. (0, 0, 5, 0) is empty because its height is 0, and (-1, 0, 5, 5) is
     * empty because of the negative left edge. IR_UserData_tools uses this to drop rectangles on
     * save and on load.
     */
    public boolean isEmpty() {
        boolean b = true;
        if (left >= 0 && top >= 0 && right >= 0 && bottom >= 0 && Math.abs(left - right) > 0 && Math.abs(top -bottom) > 0) {//宽高大于0
            b = false;
        }
        else {
            b = true;
        }
        return b;
    }
    /**
     * Edges are written shifted by officeX and officeY, while setBytes reads them back as stored,
     * without removing a shift. Show flags go out as 0 or 1 bytes.
     */
    @Override
    public byte[] getBytes() {
        if (objbyte == null) {
            objbyte = new byte[10];
        }
        recobj.ID.set(index);
        recobj.Lock.set(isLock() ? 1 : 0);
        recobj.Left.set(officeX + left);
        recobj.Top.set(officeY + top);
        recobj.Right.set(officeX + right);
        recobj.Bottom.set(officeY + bottom);
        Ir_Temp_obj ir_temp_obj = getTempobj();

        recobj.ShowMax.set((byte)(ir_temp_obj.isShowMaxTemp()? 1 : 0));
        recobj.ShowMin.set((byte)(ir_temp_obj.isShowMinTemp() ? 1 : 0));
        recobj.ShowAvg.set((byte)(ir_temp_obj.isShowAvgTemp() ? 1 : 0));
        recobj.ShowMark.set((byte)(ir_temp_obj.isShowMark() ? 1 : 0));

        recobj.MaxTemp.set(ir_temp_obj.getMaxTemp());
        recobj.MinTemp.set(ir_temp_obj.getMinTemp());
        recobj.AvgTemp.set(ir_temp_obj.getAvgTemp());

        recobj.Eess.set(ir_temp_obj.getEess());
        recobj.Dist.set(ir_temp_obj.getDist());
        recobj.Offset.set(ir_temp_obj.getOffset());

        ByteBuffer bf = recobj.ANStruct();
        // bufftoByte reads with relative gets from the current position, so the buffer is rewound
        // first; otherwise fewer than limit() bytes would remain.
        bf.position(0);
        objbyte = IR_UserData_tools.bufftoByte(bf);
        // The return value comes from the base getBytes once objbyte holds the encoded struct.
        return super.getBytes();
    }

    /**
     * Fixed struct size, used by IR_UserData_tools as the per-record Size so that records can be
     * found by index.
     */
    public int getByteSize() {
        return recobj.size();
    }

    /**
     * Reverses getBytes: decodes the struct, then copies the ID, the lock, the raw edges and the
     * temperature settings back. The lock and the show flags count as true only when stored as
     * exactly 1.
     */
    @Override
    public void setBytes(byte[] bytes) {
        recobj.UnStruct(bytes);
        index = recobj.ID.get();
        setLock(recobj.Lock.get() == 1);
        left = recobj.Left.get();
        top = recobj.Top.get();
        right = recobj.Right.get();
        bottom = recobj.Bottom.get();
        Ir_Temp_obj ir_temp_obj = getTempobj();

        ir_temp_obj.setShowMaxTemp(recobj.ShowMax.get() == 1);
        ir_temp_obj.setShowMinTemp(recobj.ShowMin.get() == 1);
        ir_temp_obj.setShowAvg(recobj.ShowAvg.get() == 1);
        ir_temp_obj.setShowMark(recobj.ShowMark.get() == 1);
        ir_temp_obj.setMaxTemp(recobj.MaxTemp.get());
        ir_temp_obj.setMinTemp(recobj.MinTemp.get());
        ir_temp_obj.setAvgTemp(recobj.AvgTemp.get());

        ir_temp_obj.setEess((int)recobj.Eess.get());
        ir_temp_obj.setDist(recobj.Dist.get());
        ir_temp_obj.setOffset((int)recobj.Offset.get());
        super.setBytes(bytes);
    }
}
