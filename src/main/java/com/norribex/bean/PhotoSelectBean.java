/*
 * Holds one photo choice: a resource id, whether it is selected, and a bitmap, with plain getters
 * and setters.
 */
package com.norribex.bean;

import android.graphics.Bitmap;

public class PhotoSelectBean {

    private int pathRes;
    private boolean isSelect;
    private Bitmap bmp;

    public int getPathRes() {
        return pathRes;
    }

    public void setPathRes(int pathRes) {
        this.pathRes = pathRes;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    @Override
    public String toString() {
        // The bitmap is labelled "bmps" in this text, not "bmp".
        return "PhotoSelectBean{" +
                "pathRes=" + pathRes +
                ", isSelect=" + isSelect +
                ", bmps=" + bmp +
                '}';
    }
}
