/*
 * Holds one measured point: its raw AD value, temperature and pixel coordinates. It is filled
 * either by the constructor or by setSeekTemp from a temperature buffer.
 */
package com.velvonex.usb.seek;

import java.nio.ByteBuffer;

public class SeekTemp {
    private int x;
    private int y;
    private float temp;
    private int ad;

    public SeekTemp() {
    }

    /**
     * Reads 16 bytes from the buffer's current position in the buffer's byte order, advancing it:
     * int AD, float temperature, int x, int y.
     */
    public void setSeekTemp(ByteBuffer temp) {
        this.ad = temp.getInt();
        this.temp = temp.getFloat();
        this.x = temp.getInt();
        this.y = temp.getInt();
    }

    public SeekTemp(int ad, float temp, int x, int y) {
        this.ad = ad;
        this.temp = temp;
        this.x = x;
        this.y = y;
    }

    /**
     *
     * @return 温度的ad
     */
    public int getAd() {
        return ad;
    }

    /**
     *
     * @return 温度
     */
    public float getTemp() {
        return temp;
    }

    /**
     *
     * @return 点 x坐标
     */
    public int getX() {
        return x;
    }

    /**
     *
     * @return 点 y坐标
     */
    public int getY() {
        return y;
    }
}
