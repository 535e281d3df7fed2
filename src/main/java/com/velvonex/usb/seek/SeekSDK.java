/*
 * Wraps the native Seekware thermal-camera libraries behind one shared Java object. Setup goes
 * through initIRDevice and then either ConnectDevice or OpenIRFile, each of which sizes the frame
 * bitmap to the device dimensions. StartPreview calls StartPlay. This object registers itself as
 * the native IFrameCallback, so frames reach onFrame, which parses the max, min and center
 * temperature records, copies pixels into Seekbmp and forwards the results to whichever listeners
 * are set. onOpenInfo receives the metadata buffers of an opened file instead, and most other
 * public methods forward directly to a private static native function.
 */
package com.velvonex.usb.seek;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *<h>Seek</> <br>
 * 参考seek温度计
 */
public class SeekSDK implements IFrameCallback {

    /**
     * Single shared instance; all Java-side state lives in it, while every native function is
     * static.
     */
    private static SeekSDK _ins = null;

    private SeekTemp maxtemp;
    private SeekTemp mintemp;
    private SeekTemp centertemp;
    private Bitmap colorbmp;
    private String lastFilePath;

    static {
        // Runs once when the class is initialised, so both libraries are loaded before any native
        // declaration below can be called.
        System.loadLibrary("Seekware");
        System.loadLibrary("myseekware");
    }

    static public SeekSDK getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (_ins == null) {
            _ins = new SeekSDK();
        }
        return _ins;
    }

    /**
     * Returns 1 on success. A non-null colorbmp marks an earlier successful init, so later calls
     * skip the native InitDevice and report 1 directly.
     */
    public int initIRDevice(Context context) {
        int initDevice = 0;
        if (colorbmp == null) {
            // true is passed as the bSimulator argument; any result other than 1 leaves every
            // field untouched and is returned as is.
            initDevice = InitDevice(context, true);

            if (initDevice == 1) {

                if (maxtemp == null) {
                    maxtemp = new SeekTemp();
                }
                if (mintemp == null) {
                    mintemp = new SeekTemp();
                }
                if (centertemp == null) {
                    centertemp = new SeekTemp();
                }
                if (colorbmp == null) {
                    // 10x256 palette image filled by getIRColorImag. SetFrameCallback runs only
                    // after the three SeekTemp holders above exist, because onFrame writes into
                    // them.
                    colorbmp = Bitmap.createBitmap(10, 256, Bitmap.Config.ARGB_8888);
                    SetFrameCallback(this);
                }
            }
        } else {
            initDevice = 1;
        }
        return initDevice;
    }

    private String bytesToHexFun3(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) { // 使用String的format方法进行转换
            // Masking with 0xff stops negative bytes from sign-extending, so -1 becomes "ff" and
            // each byte yields exactly two digits.
            buf.append(String.format("%02x", b & 0xff));
        }

        return buf.toString();
    }

    /**
     * 设置 Seek回调 用于 获取 帧
     *
     * @param seekFrameCallback seek自定义回调
     */
    public void setSeekFrameCallback(SeekFrameCallback seekFrameCallback) {
        this.seekFrameCallback = seekFrameCallback;
    }

    /**
     * 设置seek回调 用于 捕获热像图 获取 帧
     *
     * @param seekFrameOpenCallback seek自定义回调
     */

    public void setSeekFrameOpenCallback(SeekFrameCallback seekFrameOpenCallback) {
        this.seekFrameOpenCallback = seekFrameOpenCallback;
    }

    /**
     * 设置seek回调 用于 捕获热像图 获取 帧
     *
     * @param seekFrameArrCallback seek自定义回调
     */

    public void setSeekFrameArrCallback(SeekFrameArrCallback seekFrameArrCallback) {
        this.seekFrameArrCallback = seekFrameArrCallback;
    }

    /**
     * 连接设备
     *
     * @return true 成功 false 失败
     */
    public boolean ConnectDevice(int vendorId, int productId, int fileDescriptor, int devNum, int busNum) {
        boolean bConnect = Connect(vendorId, productId, fileDescriptor, devNum, busNum);
        if (bConnect) {
            // On success the frame bitmap is resized to the connected device's dimensions.
            initBitmap();
        }
        return bConnect;
    }

    /**
     * 开始预览
     */
    public void StartPreview() {
        StartPlay();
        // Rerun here so Seekbmp is rebuilt if the reported width or height differ from when it was
        // last sized.
        initBitmap();
    }

    /**
     * 停止预览
     */
    public void StopPreview() {
        StopPlay();
    }

    /**
     * 断开链接
     */
    public void DisConnectDevice() {
        DisConnect();
    }

    /**
     * 关闭设备
     */
    public void ReleaseDevice() {
        Release();
    }

    public float getDevMaxMeasurTemp() {
        return DevMaxTemp();
    }

    public float getDevMinMeasurTemp() {
        return DevMinTemp();
    }

    public boolean isConnectedDevice() {
        return isConnected();
    }

    public void SetOnStatusCallback(IStatusCallback statusCallback) {
        SetStatusCallback(statusCallback);
    }

    public float getAdTemp(int ad) {
        return getTemp(ad);
    }

    public float getPointTemp(int x, int y) {
        return getTemp(x, y);
    }

    public int TempToAD(float fTemp) {
        return tempToAD(fTemp);
    }

    public int getAd(int x, int y) {
        return getIRAD(x, y);
    }

    public void setDefaultLevelSpan() {
        setEnableUserLevelSpan(false);
    }

    public void setUserLevelSpan(float maxTemp, float minTemp) {
        // A zero maximum or minimum falls back to the device default instead of passing zero to
        // the native side.
        if (maxTemp == 0 || minTemp == 0) {
            setDefaultLevelSpan();
        } else {
            setEnableUserLevelSpan(true);
            setLevelSpan(maxTemp, minTemp);
        }
    }

    public int getVideoWidth() {
        return getDeviceWidth();
    }

    public int getVideoHight() {
        return getDeviceHight();
    }

    public String getDevSerial() {
        return DevSerial();
    }

    public void setTempRevise(float tempRevise) {
        SetTempRevise(tempRevise);
    }

    /**
     * 改变colorbmp颜色值
     *
     * @param colorIndex 颜色值
     */
    public void setIRColor(int colorIndex) {
        setDeviceIRColor(colorIndex);
    }

    /**
     * 获取伪彩图
     *
     * @return 图
     */
    public Bitmap getIRColorImag() {
        // Requires a successful initIRDevice, since colorbmp is only created there.
        // copyPixelsFromBuffer advances the buffer's position, and clear() rewinds it so the same
        // buffer can be copied again. A null buffer returns the previous image unchanged.
        ByteBuffer buf = getDeviceIRColorImage();
        if (buf != null) {
            colorbmp.copyPixelsFromBuffer(buf);
            buf.clear();
        }
        return colorbmp;
    }

    /**
     * 获取最新操作的 文件路径
     *
     * @return 路径
     */
    public String getLastFilePath() {
        return lastFilePath;
    }

    public void setPreviewDisplay(Surface previewSurface) {
        SetPreviewDisplay(previewSurface);
    }

    public void startCapture(Surface captureSurface) {
        // null is rejected here because stopCapture passes null to SetCaptureDisplay to end
        // capturing.
        if (captureSurface != null) {
            SetCaptureDisplay(captureSurface);
        } else
            throw new NullPointerException("startCapture");
    }

    /**
     * 保存热像图
     *
     * @param strFile 路径
     */
    public int SaveAsImage(String strFile, byte[] jpeg, byte[] watermark, byte[] userData) {
        // Only a result of 1 triggers the paired copy; every other code is returned unchanged.
        int result = SaveImage(strFile, jpeg, watermark, userData);
        if (result == 1) {
            copyPairedFile(strFile);
        }
        return result;
    }

    /**
     * 按扩展名复制出对应的 .hir / .jpg 文件
     *
     * @param strFile 路径
     */
    private void copyPairedFile(String strFile) {
        // Example: "/x/a.jpg" is copied to "/x/a.hir", and "/x/a.hir" to "/x/a.jpg"; any other
        // extension gets no copy.
        if (strFile.endsWith(".jpg")) {
            FlileTools.copyFile(strFile, strFile.replace(".jpg", ".hir"));
        } else if (strFile.endsWith(".hir")) {
            FlileTools.copyFile(strFile, strFile.replace(".hir", ".jpg"));
        }
    }

    public int SaveAsImage(String strFile, byte[] jpeg) {
        // Saves with no watermark and no user data.
        return SaveAsImage(strFile, jpeg, null, null);
    }

    public int SaveAsImage(String strFile, byte[] jpeg, byte[] userData) {
        return SaveAsImage(strFile, jpeg, null, userData);
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public boolean OpenIRFile(String filePath_in) {
        // Set before opening, so getLastFilePath reports this path even when OpenFile fails.
        lastFilePath = filePath_in;
        if (OpenFile(filePath_in)) {
            initBitmap();
            return true;
        }
        return false;
    }

    public boolean CloseIRFile() {
        return CloseFile();
    }


    /**
     * 调整点大小
     *
     * @param nValue px
     */
    public void SetIrPointSize(int nValue) {
        SetPointSize(nValue);
    }

    public void stopCapture() {
        // A null surface detaches capture.
        SetCaptureDisplay(null);
    }

    /**
     * 添加照片
     *
     * @param strFile  添加目标 文件
     * @param photo    photo
     * @return true 成功 false 失败
     */
    public boolean AddPhotoFile(String strFile, Bitmap photo) {
        // The previous userBmp is recycled and the caller's bitmap becomes the new one. A bitmap
        // obtained earlier from getUserBmp must not be used after this call.
        if (userBmp != null && !userBmp.isRecycled()) {
            userBmp.recycle();
        }
        userBmp = photo;
        byte[] jpeg = Bitmap2Bytes(photo);
        // A null or recycled photo gives no JPEG, so false is returned without writing the file;
        // userBmp has still been replaced.
        if (jpeg != null) {
            boolean addphoto = AddPhotoFile(strFile, jpeg);
            if (addphoto) {
                copyPairedFile(strFile);
            }
            return addphoto;
        }
        return false;
    }

    public boolean AddPhotoFile(String strFile, byte[] jpeg) {
        return addPhotoFile(strFile, jpeg);
    }

    private static native int InitDevice(Context context, boolean bSimulator);

    private static final native int SetCaptureDisplay(Surface surface);

    private static final native int SetPreviewDisplay(Surface surface);


    private static final native int SetFrameCallback(IFrameCallback frameCallback);

    private static final native int SetStatusCallback(IStatusCallback statusCallback);

    private static final native int getDeviceHight();

    private static final native int getDeviceWidth();

    private static native int DisConnect();

    private static native boolean Connect(int vendorId, int productId, int fileDescriptor, int devNum, int busNum);

    private static native boolean StartPlay();

    private static native boolean StopPlay();

    private static native int Release();

    private static final native float DevMaxTemp();

    private static final native float DevMinTemp();

    /**
     * Overloaded: this one takes a pixel coordinate, and the next one takes a raw AD value.
     */
    private static final native float getTemp(int x, int y);

    private static final native float getTemp(int ad);

    private static final native String DevSerial();

    private static final native void SetTempRevise(float tempRevise);

    private static final native void SetPointSize(int pointSize);

    private static final native void setDeviceIRColor(int irpalette);

    private static final native ByteBuffer getDeviceIRColorImage();

    private static final native int getIRAD(int x, int y);

    private static final native int tempToAD(float temp);

    private static final native void setEnableUserLevelSpan(boolean userlevelspan);

    private static final native void setLevelSpan(float maxTemp, float minTemp);

    private static final native boolean isConnected();

    private static final native int SaveImage(String path, byte[] jpeg, byte[] watermark, byte[] userData);

    private static final native boolean	OpenFile(String path);

    private static final native boolean	CloseFile();

    private static final native boolean	addPhotoFile(String path, byte[] jpeg);
    //-------------------------------------camera---------------------------------//

    private SeekFrameCallback seekFrameCallback;
    private SeekFrameCallback seekFrameOpenCallback;
    private SeekFrameArrCallback seekFrameArrCallback;
    /**
     * Holds one bitmap per extra frame in a multi-frame buffer. It is allocated lazily in onFrame
     * and discarded by initBitmap when the frame size changes.
     */
    private Bitmap[] Seekbmparr;
    /**
     * Main frame bitmap, sized to the device width and height by initBitmap; it stays null while
     * either dimension is not positive.
     */
    private Bitmap Seekbmp;
    private Bitmap userBmp;//照片
    /**
     * Filled in onOpenInfo from the opened file's user-data buffer.
     */
    private byte[] userbyte;//注释

    public Bitmap[] getSeekbmparr() {
        return Seekbmparr;
    }

    public byte[] getUserbyte() {
        return userbyte;
    }

    public Bitmap getSeekbmp() {
        return Seekbmp;
    }


    public Bitmap getUserBmp() {
        return userBmp;
    }

    private void initBitmap() {
        // Rebuilds only when the bitmap is missing or the device size changed. The frame array is
        // cleared only in that case too, so onFrame reallocates it at the new size.
        if (Seekbmp == null || Seekbmp.getWidth() != getDeviceWidth() || Seekbmp.getHeight() != getDeviceHight()) {
            if (Seekbmp != null && !Seekbmp.isRecycled()) {
                Seekbmp.recycle();
                Seekbmp = null;
            }
            // With a zero or negative dimension Seekbmp stays null.
            if (getDeviceWidth() > 0 && getDeviceHight() > 0)
                Seekbmp = Bitmap.createBitmap(getDeviceWidth(), getDeviceHight(), Bitmap.Config.ARGB_8888);

            if (Seekbmparr != null) {
                for (Bitmap bitmap : Seekbmparr) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                Seekbmparr = null;
            }
        }
    }


    @Override
    public void onFrame(ByteBuffer buffer, ByteBuffer temp) {
        // Frames are dropped unless one of the two single-bitmap listeners is set, so
        // seekFrameArrCallback alone receives nothing.
        if (seekFrameCallback == null && seekFrameOpenCallback == null) {
            return;
        }
        if (buffer == null || buffer.capacity() <= 0) {
            return;
        }
        //小端
        temp.order(ByteOrder.LITTLE_ENDIAN);
        // The byte order is set on the line above. Each setSeekTemp then reads a 16-byte record
        // (int, float, int, int) from the current position, so max comes from bytes 0-15, min from
        // 16-31 and center from 32-47. The order of these three calls must match that layout.
        synchronized (buffer) {

            maxtemp.setSeekTemp(temp);
            mintemp.setSeekTemp(temp);
            centertemp.setSeekTemp(temp);

            // Copies the first frame and moves the buffer's position past it; the array bitmaps
            // below continue from there.
            Seekbmp.copyPixelsFromBuffer(buffer);
            if (seekFrameCallback != null) {
                seekFrameCallback.onFrame(Seekbmp, maxtemp, mintemp, centertemp);
            }
            if (seekFrameOpenCallback != null) {
                seekFrameOpenCallback.onFrame(Seekbmp, maxtemp, mintemp, centertemp);
            }
            if (seekFrameArrCallback != null) {
                if (Seekbmparr == null) {
                    int frameBytes = getDeviceWidth() * getDeviceHight() * 4;
                    // The array covers every frame after the first. For a 320x240 device
                    // frameBytes is 307200, so a 1228800-byte buffer gives (1228800-307200)/307200
                    // = 3 bitmaps. The length is fixed at first allocation.
                    Seekbmparr = new Bitmap[(buffer.capacity() - frameBytes) / frameBytes];
                    for (int j = 0; j < Seekbmparr.length; j++) {
                        Seekbmparr[j] = Bitmap.createBitmap(getDeviceWidth(), getDeviceHight(), Bitmap.Config.ARGB_8888);
                    }
                }

                for (int i = 0; i < Seekbmparr.length; i++) {
                    // Each copy consumes one frame from the advancing position, so bitmap i
                    // receives frame i+1 of the buffer.
                    Seekbmparr[i].copyPixelsFromBuffer(buffer);
                }
                seekFrameArrCallback.onFrame(Seekbmparr);
            }
            // Both buffers are rewound so their positions start at zero on the next call.
            buffer.clear();
            temp.clear();
        }
    }

    @Override
    public void onOpenInfo(ByteBuffer fileinfo_simp, ByteBuffer fileinfo_more, ByteBuffer fileinfo_user, ByteBuffer fileinfo_imag) {
        // User data is copied whatever the device size and kept for getUserbyte. Every array here
        // is sized by capacity, so each buffer must be at position 0 with all its bytes readable.
        if (fileinfo_user != null) {
            userbyte = new byte[fileinfo_user.capacity()];
            fileinfo_user.get(userbyte);
        }

        initBitmap();
        // The remaining file data is handled and reported only when both device dimensions are
        // positive; otherwise the open listener is not called.
        if (getDeviceWidth() > 0 && getDeviceHight() > 0) {
            if (userBmp != null && !userBmp.isRecycled()) {
                userBmp.recycle();
            }
            userBmp = null;
            // An embedded image replaces userBmp. A failed or unreadable decode leaves it null.
            if (fileinfo_imag != null && fileinfo_imag.capacity() > 0) {
                byte[] bys = new byte[fileinfo_imag.capacity()];
                fileinfo_imag.get(bys);
                try {
                    userBmp = BitmapFactory.decodeByteArray(bys, 0, bys.length);
                } catch (Exception e) {
                }
            }


            byte[] simpbyte = null;
            if (fileinfo_simp != null) {
                simpbyte = new byte[fileinfo_simp.capacity()];
                fileinfo_simp.get(simpbyte);
            }
            byte[] morebyte = null;
            if (fileinfo_more != null) {
                morebyte = new byte[fileinfo_more.capacity()];
                fileinfo_more.get(morebyte);
            }
            if (seekFrameOpenCallback != null) {
                // Only seekFrameOpenCallback is told about the opened file; the other listeners
                // get nothing here.
                seekFrameOpenCallback.onOpenFrame(simpbyte, morebyte, userbyte, userBmp);
            }
        }
    }
}
