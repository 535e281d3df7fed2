/*
 * Models an ellipse measurement shape by its centre (circleX, circleY) and half-axes (circleW
 * across, circleH down), with rect as its bounding box. All geometry changes, including setBytes,
 * go through setCircle, which keeps rect in step with the four fields. isContainsPoint picks the
 * handle or body under a press, and getAllPoint lists the grid points inside the ellipse. getBytes
 * and setBytes copy the geometry and the getTempobj() settings to and from an IR_Ellipes_Struct.
 */
package com.norribex.ui.irimage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norribex.ir.file.image.struct.IR_Ellipes_Struct;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IREllipseObj extends IRDrawBaseObj {

    private IR_Ellipes_Struct ellobj = new IR_Ellipes_Struct();

    /**
     * Centre of the ellipse. circleW and circleH are half-widths, so the box spans circleX ±
     * circleW and circleY ± circleH.
     */
    private float circleX;
    private float circleY;
    private float circleW;
    private float circleH;

    private float mouseDownCircleW;
    private float mouseDownCircleH;
    private float mouseDownx;
    private float mouseDowny;
    /**
     * Bounding box derived from the four fields above. Only setCircle rebuilds it, and
     * isContainsPoint and getAllPoint both read it, so edit it only through setCircle.
     */
    private RectF rect;
    /**
     * Pool of PointF objects reused by getAllPoint, one per grid cell, so repeated calls allocate
     * only when the box grows.
     */
    private List<PointF> listpoint;

    public IREllipseObj() {
        type = IRObjType.Ellipse;
        listpoint = new ArrayList<>();
        rect = new RectF();
    }

    public void setEllipse(float x, float y, float w, float h) {
        _pointRect = PointRect.PointZoom;
        setCircle(x, y, w, h);
    }

    private void setCircle(float x, float y, float w, float h) {


        // An ellipse reaching above the image keeps its centre and is cut down to touch the top.
        if ((y - h) < 0) {
            rect.top = 0;
            // Example: y = 20, h = 30 gives h = 20, so the box runs from 0 to 40 vertically.
            h = y;
        }
        circleX = x;
        circleY = y;
        circleW = w;
        circleH = h;

        rect.left = circleX - circleW;
        rect.right = circleX + circleW;

        rect.top = circleY - circleH;

        rect.bottom = circleY + circleH;

    }

    /**
     * Moves the centre and keeps the half-axes; the top clamp in setCircle can still shrink
     * circleH.
     */
    public void setCircleXY(float x, float y) {
        setCircle(x, y, circleW, circleH);
    }

    public void setCircleR(float w, float h) {
        setCircle(circleX, circleY, w, h);
    }

    public float getMouseDownx() {
        return mouseDownx;
    }

    public float getMouseDowny() {
        return mouseDowny;
    }

    public float getMouseDownCircleW() {
        return mouseDownCircleW;
    }

    public float getMouseDownCircleH() {
        return mouseDownCircleH;
    }

    public float getCircleW() {
        return circleW;
    }

    public float getCircleH() {
        return circleH;
    }

    public float getCircleX() {
        return circleX;
    }

    public float getCircleY() {
        return circleY;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * Saves the press-time geometry in the mouseDown fields. It then tests four handles, each a
     * circle of radius recsize at the left, top, right and bottom midpoints of rect. The oval body
     * is tested last, so a press on a handle that also lies inside the oval picks the handle, not
     * Move. On a miss _pointRect keeps its previous value.
     */
    @Override
    public boolean isContainsPoint(int mapx, int mapy) {

        // These are recorded before any test, so they update even when the press misses.
        mouseDownCircleW = circleW;
        mouseDownCircleH = circleH;
        mouseDownx = circleX;
        mouseDowny = circleY;

        Path p1 = new Path();
        p1.addCircle(rect.left, circleY, recsize, Path.Direction.CW);
        if (isContainsPoint(p1, mapx, mapy)) {
            _pointRect = PointRect.Point1;
            return true;
        }

        Path p2 = new Path();
        p2.addCircle(circleX, rect.top, recsize, Path.Direction.CW);
        if (isContainsPoint(p2, mapx, mapy)) {
            _pointRect = PointRect.Point2;
            return true;
        }


        Path p3 = new Path();
        p3.addCircle(rect.right, circleY, recsize, Path.Direction.CW);
        if (isContainsPoint(p3, mapx, mapy)) {
            _pointRect = PointRect.Point3;
            return true;
        }

        Path p4 = new Path();
        p4.addCircle(circleX, rect.bottom, recsize, Path.Direction.CW);
        if (isContainsPoint(p4, mapx, mapy)) {
            _pointRect = PointRect.Point4;
            return true;
        }

        Path p5 = new Path();
        p5.addOval(rect, Path.Direction.CW);
        if (isContainsPoint(p5, mapx, mapy)) {
            _pointRect = PointRect.Move;
            return true;
        }

        return false;
    }

    /**
     * Rebuilds allpoint from the whole-step points of the bounding box that lie inside the
     * ellipse, then returns super.getAllPoint(). It works in box-local coordinates: a is the
     * longer half-axis and b the shorter. The two foci sit on the long axis at a ∓ sqrt(a² − b²)
     * from the box edge. A grid point is kept when its distances to the foci add up to no more
     * than max(w, h), which is 2a.
     */
    @Override
    public List<PointF> getAllPoint() {
        if (allpoint == null) {
            allpoint = new ArrayList<PointF>();
        }
        allpoint.clear();

        final float w = Math.abs(rect.width());
        final float h = Math.abs(rect.height());

        final float a = Math.max(Math.abs(circleW), Math.abs(circleH));
        final float b = Math.min(Math.abs(circleH), Math.abs(circleW));

        final PointF pf1;
        {
            // Example: circleW = 5, circleH = 3 gives a = 5, b = 3 and a focal offset of 4. Since
            // w = 10 > h = 6, the foci are (1, 3) and (9, 3).
            final double focalOffset = Math.sqrt((a * a - b * b));
            float focus = (float) (a - focalOffset);
            // When w equals h, the else branch runs, and because a equals b both foci land on the
            // centre (a, a), which makes a circle.
            if (w > h) {
                pf1 = new PointF(focus, b);
            } else {
                pf1 = new PointF(b, focus);
            }
        }

        final PointF pf2;
        {
            final double focalOffset = Math.sqrt((a * a - b * b));
            float focus = (float) (a + focalOffset);
            if (w > h) {
                pf2 = new PointF(focus, b);
            } else {
                pf2 = new PointF(b, focus);
            }
        }

        int count = 0;
        float startx = Math.min(Math.abs(rect.left), Math.abs(rect.right));
        float starty = Math.min(Math.abs(rect.top), Math.abs(rect.bottom));

        PointF point;
        // Steps of 1 from 0 to w inclusive, so a 10 by 6 box visits 11 × 7 = 77 cells.
        for (float i = 0; i <= w; i += 1) {
            for (float j = 0; j <= h; j += 1) {
                // count is the cell index, not the number of kept points, so each cell reuses the
                // same pooled PointF on every call.
                if (listpoint.size() > count) {
                    point = listpoint.get(count);
                } else {
                    point = new PointF();
                    listpoint.add(point);
                }

                // With the foci above, the local point (5, 3) sums to 4 + 4 = 8 ≤ 10 and is kept.
                // (0, 0) sums to about 3.16 + 9.49 = 12.65 and is skipped; a skipped cell keeps
                // its old coordinates and is not added.
                if (Distance(i, j, pf1.x, pf1.y) + Distance(i, j, pf2.x, pf2.y) <= Math.max(w, h)) {
                    point.x = i + startx;
                    point.y = j + starty;
                    allpoint.add(point);
                }
                count++;
            }
        }


        return super.getAllPoint();
    }

    private double Distance(float x1, float y1, float x2, float y2) {

        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

    }

    /**
     * Writes ID, lock flag, centre, half-axes and getTempobj() settings into ellobj, packs it, and
     * stores the bytes in objbyte before calling super.getBytes(). The centre is written shifted
     * by officeX and officeY; the half-axes are written as they are.
     */
    @Override
    public byte[] getBytes() {
        if (objbyte == null)
            objbyte = new byte[10];
        ellobj.ID.set(index);
        ellobj.Lock.set(isLock() ? 1 : 0);

        ellobj.PointX.set(circleX + officeX);
        ellobj.PointY.set(circleY + officeY);
        ellobj.CircleRX.set(circleW);
        ellobj.CircleRY.set(circleH);

        Ir_Temp_obj objtemp = getTempobj();
        ellobj.ShowMax.set(objtemp.isShowMaxTemp() ? (byte) 1 : (byte) 0);
        ellobj.ShowMin.set(objtemp.isShowMinTemp() ? (byte) 1 : (byte) 0);

        ellobj.ShowAvg.set(objtemp.isShowAvgTemp() ? (byte) 1 : (byte) 0);
        ellobj.ShowMark.set(objtemp.isShowMark() ? (byte) 1 : (byte) 0);
        ellobj.MaxTemp.set(objtemp.getMaxTemp());
        ellobj.MinTemp.set(objtemp.getMinTemp());
        ellobj.AvgTemp.set(objtemp.getAvgTemp());

        ellobj.Eess.set(objtemp.getEess());
        ellobj.Dist.set(objtemp.getDist());
        ellobj.Offset.set(objtemp.getOffset());
        ByteBuffer bb = ellobj.ANStruct();
        ((Buffer) bb).position(0);
        objbyte = IR_UserData_tools.bufftoByte(bb);
        return super.getBytes();
    }

    public int getByteSize() {
        return ellobj.size();
    }

    /**
     * Unpacks data into ellobj and copies the ID, lock, geometry and temperature settings back
     * out, then passes the same array to super.setBytes. Positions are taken as stored, with no
     * officeX or officeY removed.
     */
    @Override
    public void setBytes(byte[] data) {
        ellobj.UnStruct(data);
        index = ellobj.ID.get();
        setLock(ellobj.Lock.get() == 1);

        circleX = ellobj.PointX.get();
        circleY = ellobj.PointY.get();
        circleW = ellobj.CircleRX.get();
        circleH = ellobj.CircleRY.get();
        // Rebuilds rect from the loaded values and applies the top clamp, so a stored ellipse
        // reaching above 0 comes back with a smaller circleH.
        setCircle(circleX, circleY, circleW, circleH);


        Ir_Temp_obj objtemp = getTempobj();
        objtemp.setShowMaxTemp((ellobj.ShowMax.get() == 1));
        objtemp.setShowMinTemp((ellobj.ShowMin.get() == 1));
        objtemp.setShowAvg((ellobj.ShowAvg.get() == 1));
        objtemp.setShowMark((ellobj.ShowMark.get() == 1));
        objtemp.setMaxTemp(ellobj.MaxTemp.get());
        objtemp.setMinTemp(ellobj.MinTemp.get());
        objtemp.setAvgTemp(ellobj.AvgTemp.get());
        objtemp.setEess((int) ellobj.Eess.get());
        objtemp.setDist((ellobj.Dist.get()));
        objtemp.setOffset((int) ellobj.Offset.get());
        super.setBytes(data);
    }


}
