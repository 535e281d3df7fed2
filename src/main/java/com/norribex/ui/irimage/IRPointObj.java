/*
 * Models a single-point measurement at one position, pointX and pointY. Every position change,
 * including setBytes, goes through setPoint, which also hands the position to getTempobj() via
 * setAvgTempPoint. getBytes and setBytes copy the position and one temperature reading to and from
 * an IR_Point_Struct.
 */
package com.norribex.ui.irimage;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.file.image.struct.IR_Point_Struct;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRPointObj extends IRDrawBaseObj {


    private float pointX;
    private float pointY;
    private float mouseDownx;
    private float mouseDowny;
    private IR_Point_Struct pintstruct;

    public IRPointObj() {
        type = IRObjType.Point;
        pintstruct = new IR_Point_Struct();
    }

    /**
     * Lets the caller choose the type while keeping the point behaviour and record layout.
     */
    public IRPointObj(IRObjType objType) {
        type = objType;
        pintstruct = new IR_Point_Struct();
    }

    public void setPoint(float x, float y) {
        pointX = x;
        pointY = y;
        getTempobj().setAvgTempPoint(pointX, pointY);
    }


    public float getPointX() {
        return pointX;
    }

    public void setPointX(float x) {
        setPoint(x, pointY);
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float y) {
        setPoint(pointX, y);
    }

    public float getMouseDownx() {
        return mouseDownx;
    }

    public float getMouseDowny() {
        return mouseDowny;
    }

    /**
     * A press within recsize of the point selects Move; anything else selects None. The press-time
     * position is kept in mouseDownx and mouseDowny.
     */
    @Override
    public boolean isContainsPoint(int mapx, int mapy) {


        // Recorded before the test, so these update even on a miss.
        mouseDownx = pointX;
        mouseDowny = pointY;


        boolean ret = false;

        Path pm = new Path();
        pm.addCircle(pointX, pointY, recsize, Path.Direction.CW);
        if (isContainsPoint(pm, mapx, mapy)) {
            _pointRect = PointRect.Move;
            ret = true;
        } else {
            _pointRect = PointRect.None;
        }


        super.isContainsPoint(mapx, mapy);


        return ret;
    }


    /**
     * Returns a one-element list with a new PointF each call; unlike the line and ellipse shapes,
     * no pool is kept.
     */
    @Override
    public List<PointF> getAllPoint() {
        if (allpoint == null) {
            allpoint = new ArrayList<>();
        }
        allpoint.clear();
        allpoint.add(new PointF(pointX, pointY));
        return super.getAllPoint();
    }


    /**
     * The point's single reading is stored in the average-temperature slots: ShowPoint comes from
     * isShowAvgTemp and Temp from getAvgTemp. The position is written shifted by officeX and
     * officeY.
     */
    @Override
    public byte[] getBytes() {
        if (objbyte == null)
            objbyte = new byte[10];
        pintstruct.ID.set(index);
        pintstruct.Lock.set((byte) (isLock() ? 1 : 0));

        pintstruct.PointX.set(pointX + officeX);
        pintstruct.PointY.set(pointY + officeY);


        Ir_Temp_obj objtemp = getTempobj();
        pintstruct.ShowPoint.set((byte) (objtemp.isShowAvgTemp() ? 1 : 0));
        pintstruct.Temp.set(objtemp.getAvgTemp());
        pintstruct.Eess.set(objtemp.getEess());
        pintstruct.Dist.set(objtemp.getDist());
        pintstruct.Offset.set(objtemp.getOffset());
        ByteBuffer bb = pintstruct.ANStruct();
        ((Buffer) bb).position(0);
        objbyte = IR_UserData_tools.bufftoByte(bb);
        return super.getBytes();
    }

    public int getByteSize() {
        return pintstruct.size();
    }

    @Override
    public void setBytes(byte[] data) {
        pintstruct.UnStruct(data);
        index = pintstruct.ID.get();
        setLock(pintstruct.Lock.get() == 1);

        // Runs before the temperature fields are set, so setAvgTempPoint receives the stored
        // position. That position is used as stored, with no officeX or officeY removed.
        setPoint(pintstruct.PointX.get(), pintstruct.PointY.get());
        Ir_Temp_obj objtemp = getTempobj();
        objtemp.setAvgTemp(pintstruct.Temp.get());
        objtemp.setShowAvg((pintstruct.ShowPoint.get() == 1));
        objtemp.setEess((int) pintstruct.Eess.get());
        objtemp.setDist(pintstruct.Dist.get());
        objtemp.setOffset((int) pintstruct.Offset.get());
        super.setBytes(data);

    }


}
