/*
 * Parcelable holder of a type, index, width and height, so a size can pass through Android Parcels
 * and be copied in place into an existing object.
 */
package com.velvonex.usb.seek;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Size implements Parcelable {

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
    public int type;
    public int index;
    public int width;
    public int height;

    public Size(int type, int index, int width, int height) {
        super();
        this.type = type;
        this.index = index;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other swaps values between fields.
     */
    private Size(Parcel in) {
        type = in.readInt();
        index = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * A null argument leaves this object unchanged; returns this so calls can be chained.
     */
    public Size set(Size size) {
        if (size != null) {
            this.type = size.type;
            this.index = size.index;
            this.width = size.width;
            this.height = size.height;
        }

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(index);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII; width 640, height 480, type 1, index 0 gives
        // "Size(640x480,type:1,index:0)".
        return String.format(Locale.US, "Size(%dx%d,type:%d,index:%d)", this.width, this.height, this.type, this.index);
    }
}
