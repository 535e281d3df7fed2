/*
 * Models a straight measurement line by its two endpoints. isContainsPoint finds which part a
 * press hits: circles of radius recsize at the ends act as endpoint handles, and a band built by
 * lineToRect along the segment is the body. getAllPoint samples the segment at unit steps along
 * its longer axis. getBytes and setBytes copy the endpoints and the getTempobj() temperature
 * settings to and from an IR_Line_Struct.
 */
package com.norribex.ui.irimage;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.file.image.struct.IR_Line_Struct;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRLineObj extends IRDrawBaseObj {


    private float startX;
    private float startY;
    private float endX;
    private float endY;

    /**
     * Endpoints as they were at the latest isContainsPoint call, exposed through the getters
     * below.
     */
    private float mouseDownStartX;
    private float mouseDownStartY;
    private float mouseDownEndX;
    private float mouseDownEndY;

    private IR_Line_Struct lineobj;
    /**
     * Pool of PointF objects reused by getAllPoint and indexed by sample number, so a call
     * allocates only when the line has more samples than any earlier call.
     */
    private List<PointF> listpoint;

    public IRLineObj() {
        type = IRObjType.Line;
        lineobj = new IR_Line_Struct();
        listpoint = new ArrayList<>();
    }


    /**
     * Sets both ends at once and marks Point2 as selected, so the end handle counts as grabbed.
     */
    public void setLine(float startx, float starty, float endx, float endy) {
        startX = startx;
        startY = starty;
        endX = endx;
        endY = endy;
        _pointRect = PointRect.Point2;
    }

    public float getStartX() {
        return startX;
    }

    /**
     * The single-coordinate setters change only their own field; _pointRect and the mouseDown
     * copies stay as they are.
     */
    public void setStartX(float startX) {
        this.startX = startX;

    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getMouseDownStartX() {
        return mouseDownStartX;
    }

    public float getMouseDownStartY() {
        return mouseDownStartY;
    }

    public float getMouseDownEndX() {
        return mouseDownEndX;
    }

    public float getMouseDownEndY() {
        return mouseDownEndY;
    }

    /**
     * Saves the endpoints in the mouseDown fields, then tests the start handle, the end handle,
     * and the band around the line, in that order. Start is tried first, so when both ends lie
     * within recsize of the press, Point1 wins. A miss sets None and returns false.
     * super.isContainsPoint runs on every path, after _pointRect is settled.
     */
    @Override
    public boolean isContainsPoint(int mapx, int mapy) {

        mouseDownStartX = startX;
        mouseDownStartY = startY;
        mouseDownEndX = endX;
        mouseDownEndY = endY;


        boolean ret = true;

        Path p1 = new Path();
        p1.addCircle(startX, startY, recsize, Path.Direction.CW);
        if (isContainsPoint(p1, mapx, mapy)) {
            _pointRect = PointRect.Point1;
        } else {
            Path p2 = new Path();
            p2.addCircle(endX, endY, recsize, Path.Direction.CW);
            if (isContainsPoint(p2, mapx, mapy)) {
                _pointRect = PointRect.Point2;
            } else {
                Path pm = new Path();
                pm.addPath(lineToRect(startX, startY, endX, endY));
                if (isContainsPoint(pm, mapx, mapy)) {
                    _pointRect = PointRect.Move;
                } else {
                    _pointRect = PointRect.None;
                    ret = false;
                }
            }
        }

        super.isContainsPoint(mapx, mapy);

        return ret;
    }


    /**
     * Walks the longer axis in steps of 1 and derives the other coordinate from the slope dk, so
     * consecutive samples differ by at most one unit on either axis. Example: (0, 0) to (4, 2) has
     * w = 4 > h = 2 and dk = 0.5, giving (0, 0), (1, 0.5), (2, 1), (3, 1.5), (4, 2).
     */
    @Override
    public List<PointF> getAllPoint() {
        if (allpoint == null) {
            allpoint = new ArrayList<>();
        }
        allpoint.clear();

        // 起点坐标和终点坐标
        float mStartX = startX, mStartY = startY, mEndX = endX, mEndY = endY;
        PointF point;
        int count = 0;
        float w = Math.abs(mEndX - mStartX);
        float h = Math.abs(mEndY - mStartY);
        if (w > h) {
            double dk = 0;
            if ((mEndX - mStartX) != 0)
                dk = (double) (mEndY - mStartY) / (mEndX - mStartX);
            // Starts at the smaller coordinate and adds 1 while it stays within the larger. With
            // non-whole spacing the last sample can stop short: 0.5 to 3.2 yields 0.5, 1.5 and
            // 2.5.
            for (float m = Math.min(mStartX, mEndX); m <= Math.max(mStartX, mEndX); m++) {
                // f is measured from the start point even when the walk begins at the end point;
                // the negative offset times dk gives the right value either way.
                float f = (float) (mStartY + dk * (m - mStartX));
                if (listpoint.size() > count) {
                    point = listpoint.get(count);
                } else {
                    point = new PointF();
                    listpoint.add(point);
                }
                point.x = m;
                point.y = f;
                allpoint.add(point);
                count++;
            }
        } else {
            // This branch also takes a zero-length line: both differences are 0, dk stays 0, and
            // the loop yields the single point (startX, startY).
            double dk = 0;
            if ((mEndY - mStartY) != 0)
                dk = (double) (mEndX - mStartX) / (mEndY - mStartY);
            for (float m = Math.min(mStartY, mEndY); m <= Math.max(mStartY, mEndY); m++) {

                float f = (float) (mStartX + dk * (m - mStartY));

                if (listpoint.size() > count) {
                    point = listpoint.get(count);
                } else {
                    point = new PointF();
                    listpoint.add(point);
                }
                point.x = f;
                point.y = m;
                allpoint.add(point);
                count++;
            }
        }
        return super.getAllPoint();
    }

    /**
     * Builds the body's hit band: a four-sided Path reaching recsize to each side of the segment,
     * squared off at the ends. k is the line's angle, so (moveX, moveY) = recsize·(sin k, cos k),
     * an offset perpendicular to the line. Example: (0, 0) to (10, 0) gives k = 0 and corners (0,
     * r), (0, −r), (10, −r), (10, r). Corners are truncated to int.
     */
    private Path lineToRect(float startx, float starty, float endx, float endy) {
        Path mpath = new Path();
        double k = Math.atan2(endy - starty, endx - startx);
        double moveX = recsize * Math.cos(Math.PI / 2 - k);
        double moveY = recsize * Math.sin(Math.PI / 2 - k);
        mpath.moveTo((int) (startx - moveX), (int) (starty + moveY));
        mpath.lineTo((int) (startx + moveX), (int) (starty - moveY));
        mpath.lineTo((int) (endx + moveX), (int) (endy - moveY));
        mpath.lineTo((int) (endx - moveX), (int) (endy + moveY));
        mpath.close();
        return mpath;
    }

    /**
     * True when any coordinate is negative or both endpoints coincide; (5, 5) to (5, 5) counts as
     * empty, (0, 0) to (0, 1) does not.
     */
    public boolean isEmpty() {
        return !(startX >= 0 && startY >= 0 && endX >= 0 && endY >= 0 && (Math.abs(startX - endX) > 0 || Math.abs(startY - endY) > 0));
    }

    /**
     * Packs ID, lock flag, endpoints and getTempobj() settings into lineobj, and stores the bytes
     * in objbyte before calling super.getBytes(). Both endpoints are written shifted by officeX
     * and officeY.
     */
    @Override
    public byte[] getBytes() {
        if (objbyte == null)
            objbyte = new byte[10];
        lineobj.ID.set(index);
        lineobj.Lock.set(isLock() ? 1 : 0);

        lineobj.StartPointX.set(startX + officeX);
        lineobj.StartPointY.set(startY + officeY);
        lineobj.EndPointX.set(endX + officeX);
        lineobj.EndPointY.set(endY + officeY);


        Ir_Temp_obj objtemp = getTempobj();
        lineobj.ShowMax.set(objtemp.isShowMaxTemp() ? (byte) 1 : (byte) 0);
        lineobj.ShowMin.set(objtemp.isShowMinTemp() ? (byte) 1 : (byte) 0);

        lineobj.ShowAvg.set(objtemp.isShowAvgTemp() ? (byte) 1 : (byte) 0);
        lineobj.ShowMark.set(objtemp.isShowMark() ? (byte) 1 : (byte) 0);
        lineobj.MaxTemp.set(objtemp.getMaxTemp());
        lineobj.MinTemp.set(objtemp.getMinTemp());
        lineobj.AvgTemp.set(objtemp.getAvgTemp());

        lineobj.Eess.set(objtemp.getEess());
        lineobj.Dist.set(objtemp.getDist());
        lineobj.Offset.set(objtemp.getOffset());
        ByteBuffer bb = lineobj.ANStruct();
        ((Buffer) bb).position(0);
        objbyte = IR_UserData_tools.bufftoByte(bb);
        return super.getBytes();
    }

    public int getByteSize() {
        return lineobj.size();
    }

    /**
     * Unpacks data into lineobj and copies the fields back. Endpoints are taken as stored, with no
     * officeX or officeY removed, and _pointRect is left unchanged.
     */
    @Override
    public void setBytes(byte[] data) {
        lineobj.UnStruct(data);
        index = lineobj.ID.get();
        setLock(lineobj.Lock.get() == 1);

        startX = lineobj.StartPointX.get();
        startY = lineobj.StartPointY.get();
        endX = lineobj.EndPointX.get();
        endY = lineobj.EndPointY.get();


        Ir_Temp_obj objtemp = getTempobj();
        objtemp.setShowMaxTemp((lineobj.ShowMax.get() == 1));
        objtemp.setShowMinTemp((lineobj.ShowMin.get() == 1));
        objtemp.setShowAvg((lineobj.ShowAvg.get() == 1));
        objtemp.setShowMark((lineobj.ShowMark.get() == 1));
        objtemp.setMaxTemp(lineobj.MaxTemp.get());
        objtemp.setMinTemp(lineobj.MinTemp.get());
        objtemp.setAvgTemp(lineobj.AvgTemp.get());
        objtemp.setEess((int) lineobj.Eess.get());
        objtemp.setDist((lineobj.Dist.get()));
        objtemp.setOffset((int) lineobj.Offset.get());
        super.setBytes(data);

    }


}
