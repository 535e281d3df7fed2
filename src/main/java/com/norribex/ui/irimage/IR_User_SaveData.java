/*
 * Holds one set of user image settings: colour, image type, level and span, temperature bounds,
 * display flags, offsets, rotation and a list of IRDrawBaseObj targets. Every field has a plain
 * getter and setter with no checks or conversion, so ranges, defaults and consistency come
 * entirely from callers. Numeric fields start at zero and the list starts null until it is set.
 */
package com.norribex.ui.irimage;

import java.util.List;

public class IR_User_SaveData {

    private short userColor;                       //自定义 用户盘颜色
    private short userImageType;                   //自定义 用户盘类型

    private int userLevel;                         //自定义 用户盘的level
    private int userSpan;                          //自定义 用户盘的范围
    /**
     * Stored separately from minTemp; nothing here keeps maxTemp at or above minTemp.
     */
    private float maxTemp;
    private float minTemp;
    /**
     * Starts at 0 and is only stored and returned here; no method in this class reads it.
     */
    private int versionCode;
    private byte showMax;                 //自定义 image 是否显示最高温
    private byte showMin;                 //自定义 image 是否显示最低温
    private float irUserOfficeX;                   //自定义 原始的imageobject 的offsetX
    private float irUserOfficeY;                   //自定义 原始的imageobject 的offsetY
    private short showDataType;                    //自定义 当前显示的目标物类型
    private List<IRDrawBaseObj> uerObj;           //自定的目标物集合
    private short rotate;                          //自定的旋转角度


    public short getUserColor() {
        return userColor;
    }

    public void setUserColor(short userColor) {
        this.userColor = userColor;
    }

    public short getUserImageType() {
        return userImageType;
    }

    public void setUserImageType(short userImageType) {
        this.userImageType = userImageType;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserSpan() {
        return userSpan;
    }

    public void setUserSpan(int userSpan) {
        this.userSpan = userSpan;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returned as a raw byte rather than a boolean, so callers decide which values mean shown;
     * Ir_Temp_obj holds its matching flags as booleans.
     */
    public byte getShowMax() {
        return showMax;
    }

    public void setShowMax(byte showMax) {
        this.showMax = showMax;
    }


    public byte getShowMin() {
        return showMin;
    }

    public void setShowMin(byte showMin) {
        this.showMin = showMin;
    }


    public float getIrUserOfficeX() {
        return irUserOfficeX;
    }

    public void setIrUserOfficeX(float irUserOfficeX) {
        this.irUserOfficeX = irUserOfficeX;
    }

    public float getIrUserOfficeY() {
        return irUserOfficeY;
    }

    public void setIrUserOfficeY(float irUserOfficeY) {
        this.irUserOfficeY = irUserOfficeY;
    }


    public short getShowDataType() {
        return showDataType;
    }

    public void setShowDataType(short showDataType) {
        this.showDataType = showDataType;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object's
     * targets; it is null until setUerObj runs.
     */
    public List<IRDrawBaseObj> getUerObj() {
        return uerObj;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also show
     * up here.
     */
    public void setUerObj(List<IRDrawBaseObj> uerObj) {
        this.uerObj = uerObj;
    }

    public short getRotate() {
        return rotate;
    }

    public void setRotate(short rotate) {
        this.rotate = rotate;
    }
}
