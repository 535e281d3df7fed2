/*
 * A base data holder for a measurement shape drawn on an infrared image. It keeps the type, index,
 * name, lock flag, database key, raw bytes, offsets and a temperature record, whose max and min
 * points are created in the constructor. getPointForPath samples the pixels along a path into
 * allpoint. isContainsPoint(Path, x, y) hit-tests a closed path through a Region. Names come from
 * the first letter of the type plus the index. The type must be set before getName, setName or
 * either name call gives a useful result.
 */
package com.norribex.ui.irimage;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/*红外成像对象的基类*/
public class IRDrawBaseObj {
    private String name;
    private String remark;
    private int key;        //用于存储与数据库的主键
    private boolean lock;
    /**
     * setMaxTemp, setMinTemp and setAvgTemp write into this record, and setTempobj replaces it
     * entirely.
     */
    private Ir_Temp_obj tempobj = new Ir_Temp_obj();
    protected IRObjType type;

    protected List<PointF> allpoint;
    protected float recsize = 4;
    protected int index;       //第几个对象
    protected byte[] objbyte;

    protected float officeX, officeY;

    public float getRecsize() {
        return recsize;
    }

    public void setRecsize(float recsize) {
        this.recsize = recsize;
    }

    public IRDrawBaseObj() {
        tempobj.setMaxTempPoint(new PointF());
        tempobj.setMinTempPoint(new PointF());
    }

    /*当前对象，选中的点的类型*/
    protected PointRect _pointRect;

    /*获取报告中对象的名字*/
    public String getDrawName() {
        // A short label: a Line with index 2 gives "L2", Global gives "G" and Center gives "S".
        // Any other type, or a null type, gives an empty string.
        String name = "";
        if (type != null) {
            switch (type) {
                case Point:
                    name = "P" + index;
                    break;
                case Line:
                    name = "L" + index;
                    break;
                case Rect:
                    name = "R" + index;
                    break;
                case Global:
                    name = "G";
                    break;
                case Center:
                    name = "S";
                    break;
                case Ellipse:
                    name = "E" + index;
                    break;
            }
        }
        return name;
    }


    public float getOfficeX() {
        return officeX;
    }

    public void setOfficeX(float officeX) {
        this.officeX = officeX;
    }

    public float getOfficeY() {
        return officeY;
    }

    public void setOfficeY(float officeY) {
        this.officeY = officeY;
    }

    public IRObjType getType() {
        return type;
    }


    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public Ir_Temp_obj getTempobj() {
        return tempobj;
    }

    public void setTempobj(Ir_Temp_obj t) {
        this.tempobj = t;
    }

    public void setMaxTemp(float t) {
        tempobj.setMaxTemp(t);
    }

    public void setMinTemp(float t) {
        tempobj.setMinTemp(t);
    }

    public void setAvgTemp(float t) {
        tempobj.setAvgTemp(t);
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        // Built on the first call and cached. A Rect with index 3 gives "R 3" with a space, unlike
        // setName's "R3", and a Center gives "S 3".
        if (name == null) {
            String n = "";
            if (type == IRObjType.Center)
                n = "S";
            else
                n = type.toString().substring(0, 1);
            name = n + " " + index;
        }
        return name;
    }

    /*设置对象名称，根据型号赋值*/
    public void setName(int index) {
        // An index above 0 gives the type's first letter plus the index, such as "P1" for a Point.
        // Zero or a negative index gives the letter alone, or "S" for a Center.
        this.index = index;
        if (index > 0)
            this.name = type.toString().substring(0, 1) + index;
        else {
            if (type == IRObjType.Center)
                this.name = "S";
            else
                this.name = type.toString().substring(0, 1);
        }
    }


    public int getIndex() {
        return index;
    }


    public List<PointF> getAllPoint() {
        return allpoint;
    }


    public PointRect getSelectPointType() {
        return _pointRect;
    }


    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * The base version reports no hit for any point.
     */
    public boolean isContainsPoint(int x, int y) {
        return false;
    }

    protected void getPointForPath(Path path) {

        // The list is created once and cleared on each call, so a caller holding it sees it
        // refilled.
        if (allpoint == null)
            allpoint = new ArrayList<>();
        allpoint.clear();
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float distances = 0f;
        // Walks the path in steps of 0.02 units and keeps a coordinate only when its truncated x
        // or y differs from the last kept point. For example, a segment from (0,0) to (3,0) keeps
        // about four points, at x = 0, 1, 2 and 3.
        float stepD = 0.02f;//取点间隔,离得近密集
        PointF pf = null;
        float pathCoords[] = new float[2];

        // The loop takes 50 samples per unit of path length, so its cost grows with the length.
        while (distances <= pathLength) {
            //获取当前位置的坐标以及趋势
            pathMeasure.getPosTan(distances, pathCoords, null);
            {
                if (pf == null || (Math.abs(((int) pf.x) - ((int) pathCoords[0])) > 0 || Math.abs(((int) pf.y) - ((int) pathCoords[1])) > 0)) {
                    pf = new PointF(pathCoords[0], pathCoords[1]);
                    allpoint.add(pf);
                }
            }
            distances += stepD;
        }

    }

    /**
     * 判断是否在图形中
     */
    public boolean isContainsPoint(Path p, int x, int y) {
        boolean is = false;
        if (p != null) {
            RectF rectf = new RectF();
            // Each call builds a new Region from the path, clipped to the path's bounds truncated
            // to ints.
            p.computeBounds(rectf, true);
            Region region = new Region();
            region.setPath(p, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom));
            is = region.contains(x, y);
            if (is)
                return true;
        }
        return false;
    }

    /*获取图层*/
    public byte[] getBytes() {
        // Returns the array exactly as it was set, or null if none was set.
        return objbyte;
    }

    public void setBytes(byte[] bytes) {
        this.objbyte = bytes;
    }


}
