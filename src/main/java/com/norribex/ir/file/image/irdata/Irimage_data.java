/*
 * Parses a thermal image file's section table into the shared irdata object, decodes the embedded
 * bitmaps and text, and renders the 16-bit AD samples that follow the IR header as a false-colour
 * bitmap. loadImage must run first, because it sets irHeader and irStartIndex, which rendering
 * reads. The first render stores every sample in irdata.adList and records the frame's hottest,
 * coldest and centre readings; point and region queries then read that list. Conversion between AD
 * counts and temperatures goes through the callback set by setOnIRTempChangeCallback, and yields 0
 * when none is set.
 */
package com.norribex.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.ir.file.image.struct.Type_Data_t;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.Ir_Temp_obj;

import java.util.List;

public class Irimage_data extends Base_Irimage_data {

    /**
     * Converts between raw AD counts and temperatures; without it AdToTemp and TempToAD return 0.
     */
    private IRTempChangeCallback callback;
    /**
     * Palette index of the bitmap cached in irdata.iRimage, compared by the public AdToBmp to
     * decide whether to re-render.
     */
    private int colortype;
    /**
     * Byte offset of the first AD sample, set by loadImage to just past the IR header.
     */
    private int irStartIndex = 0;
    /**
     * The global fields below hold the results of the most recent private AdToBmp render.
     */
    private float globalMaxTemp;
    private int globalMaxTempAD;
    private PointF globalMaxPoint = new PointF();
    private float globalMinTemp;
    private int globalMinTempAD;
    private PointF globalMinPoint = new PointF();
    private float globalCenter;
    private int globalCenterAD;
    private PointF globalCenterPoint = new PointF();

    @Override
    public Ir_data_obj loadImage(String path) {
        // Cleared first so that a previous file's value does not survive when the new file has no
        // section that sets it.
        irdata.userByres = null;
        if (super.loadImage(path) == null) {
            return null;
        } else {
            Type_Data_t type_Data_t = new Type_Data_t();
            // One descriptor object is reused; each pass overwrites it with the next entry read at
            // readOffset, then advances by its size. Entries with types not listed below are
            // skipped.
            for (int j = 0; j < irdata.typeNum; j++) {
                type_Data_t.UnStruct(imagebytes, readOffset);
                readOffset += type_Data_t.size();
                switch (type_Data_t.type.get()) {
                    case 0: {
                        IR_Header_t header_t = new IR_Header_t();
                        // The AD samples sit directly after the header, so their start is the
                        // section pointer plus the header size.
                        irStartIndex = type_Data_t.pointer.get()+header_t.size();
                        header_t.UnStruct(imagebytes,type_Data_t.pointer.get());
                        irdata.irHeader = header_t;
                        // Range code 0 gives minRange -20 and maxRange 150; code 1 gives 0 and
                        // 400; any other code leaves both unchanged.
                        switch (irdata.irHeader.Temp_Range.get()) {
                            case 0:
                                irdata.maxRange = (-20) + 170;
                                irdata.minRange = -20;
                                break;
                            case 1:
                                irdata.maxRange = (0) + 400;
                                irdata.minRange = 0;
                                break;
                        }
                        break;
                    }
                    case 1:
                        irdata.audioFile = getBytesArr(imagebytes, type_Data_t.pointer.get(), type_Data_t.length.get());
                        break;
                    case 4:
                        // A zero-length section is not decoded, so visibleImage keeps its previous
                        // value.
                        if(type_Data_t.length.get()>0){
                            irdata.visibleImage = DealVisibleLightImage(imagebytes, type_Data_t.pointer.get(), type_Data_t.length.get());
                        }
                        break;
                    case 7:
                        getBytesArr(imagebytes, type_Data_t.pointer.get(), type_Data_t.length.get());
                        break;
                    case 8:
                        if(type_Data_t.length.get()>0){
                            irdata.photoBmp = DealVisibleLightImage(imagebytes,type_Data_t.pointer.get(),type_Data_t.length.get());
                        }
                        break;
                    case 3:
                        // The text stops at its first zero byte, and an out-of-bounds section
                        // yields an empty string.
                        irdata.userstr = userdata(imagebytes, type_Data_t.pointer.get(), type_Data_t.length.get());
                        break;
                    case 6:
                        irdata.userByres = getBytesArr(imagebytes, type_Data_t.pointer.get(), type_Data_t.length.get());
                        break;
                }
            }

            return irdata;
        }
    }

    private int[] IRData(byte[] a, int offset, int L) {
        int K = L / 4;
        int B[] = new int[K];
        for (int i = 0; i < K; i++) {
            int byte3 = a[i * 4 + offset] << 24;
            int byte2 = a[i * 4 + 1 + offset] << 16;
            int byte1 = a[i * 4 + 2 + offset] << 8;
            int byte0 = a[i * 4 + 3 + offset];
            B[i] = ((byte3 | byte2 | byte1 | byte0) & 0xFFFF);
        }
        return B;
    }

    private boolean isInRange(byte[] imagebytes, int pointer, int length) {
        // The bound is written as pointer <= length - len rather than pointer + len <= length so
        // the sum cannot overflow. Example: with a 100-byte buffer, pointer 90 passes with length
        // 10 and fails with length 11.
        return imagebytes != null && pointer >= 0 && length >= 0
                && pointer <= imagebytes.length - length;
    }

    /**
     * Returns a copy of the section, or null when it does not fit inside the buffer.
     */
    private byte[] getBytesArr(byte[] imagebytes, int pointer, int length) {
        if (!isInRange(imagebytes, pointer, length)) {
            return null;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = imagebytes[pointer + i];
        }
        return bytes;
    }

    private String userdata(byte[] imagebytes, int pointer, int length) {
        if (!isInRange(imagebytes, pointer, length)) {
            return "";
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = imagebytes[pointer + i];
        }
        return bytetoAscii(bytes);
    }

    private Bitmap DealVisibleLightImage(byte[] imagebytes, int pointer, int length) {
        Bitmap bmp = null;
        if (!isInRange(imagebytes, pointer, length)) {
            return null;
        }
        try {
            // decodeByteArray returns null for data it cannot decode; any exception is also turned
            // into null.
            bmp = BitmapFactory.decodeByteArray(imagebytes, pointer, length);
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Both temperatures go through the callback, the span is computed in AD counts, and the result
     * is stored as the user level and span. A forced render then follows, so the cache in the
     * public AdToBmp is bypassed.
     */
    public Bitmap PossLevelSpan(float MaxTemp, float MinTemp) {
        int maxAD = TempToAD(MaxTemp);
        int minAD = TempToAD(MinTemp);
        int span = maxAD - minAD;
        this.userLevel = minAD; // AD
        this.userSpan = span;
        return AdToBmp(colortype, minAD, span);
    }

    /**
     * 返回当前的 bitmap
     */
    public Bitmap AdToBmp(int colortype) {
        // Reuses the cached bitmap only while the palette is unchanged and the bitmap has not been
        // recycled.
        if (this.colortype == colortype && irdata.iRimage != null && !irdata.iRimage.isRecycled()) {
            return irdata.iRimage;
        }
        int FPGA_Level = irdata.irHeader.FPGA_Level.get();
        int FPGA_Span = irdata.irHeader.FPGA_Span.get();
        // A user level or span of zero means no user setting, so the header's level and span are
        // used.
        if (userLevel == 0 || userSpan == 0) {
            //用户没有设置level 和 span 使用  irdata.irHeader.FPGA_Level 和 irdata.irHeader.FPGA_Span

        } else {
            FPGA_Level = userLevel;
            FPGA_Span = userSpan;
        }

        return AdToBmp(colortype, FPGA_Level, FPGA_Span);
    }

    public int getColorIndex() {
        return colortype;
    }

    /**
     * 强行根据color 重新计算
     */
    private Bitmap AdToBmp(int colortype, int FPGA_Level, int FPGA_Span) {
        // Without a parsed header there is no sample offset or level, so nothing is drawn.
        if (irdata.irHeader == null) return null;
        if (irdata.iRimage != null && !irdata.iRimage.isRecycled()) {
            // The previous bitmap is recycled here, so any caller still holding it must not draw
            // it again.
            irdata.iRimage.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(irdata.IR_Width, irdata.IR_Height, Bitmap.Config.ARGB_4444);
        int[][] color = ColorData.gettColorData(colortype);
        /*
          偏移量
         */
        int irPointer = irStartIndex;
        int maxAD = 0;
        // Samples are 16-bit unsigned, at most 65535, so the first pixel always replaces this
        // starting minimum. The maximum starts at 0, so an all-zero frame leaves the max point at
        // (0,0).
        int minAD = 99999999;
        int[] pixelsbmp = new int[irdata.IR_Height * irdata.IR_Width];
        {
            int Acolor = 255;
            int maxX = 0;
            int maxY = 0;
            int minX = 0;
            int minY = 0;
            int pixelsbmpIndex = 0;
            for (int y = 0; y < irdata.IR_Height; y++) {
                for (int x = 0; x < irdata.IR_Width; x++) {
                    int ad;
                    // The first render appends samples in row-major order, matching
                    // pixelsbmpIndex; later renders reuse the list instead of reparsing. Samples
                    // past the end of the buffer read as 0.
                    if (irdata.adList.size() <= pixelsbmpIndex) {
                        if (irPointer + 2 <= imagebytes.length) {
                            ad = getShort(imagebytes,irPointer);
                        } else {
                            ad = 0;
                        }
                        irdata.adList.add(ad);
                    } else {
                        ad = irdata.adList.get(pixelsbmpIndex);
                    }
                    pixelsbmpIndex++;
                    irPointer += 2;
                    if (ad > maxAD) {
                        maxAD = ad;
                        maxX = x;
                        maxY = y;
                    }
                    if (ad < minAD) {
                        minAD = ad;
                        minX = x;
                        minY = y;
                    }
                    // Maps level..level+span onto 0..255. Example: level 1000, span 2000, ad 2000
                    // gives 1000*255/2000 = 127.5, cast to 127. With a span of 0 the double
                    // division gives infinity or NaN, which the cast and clamps turn into 255
                    // above the level and 0 otherwise.
                    int colorIndex = (int) ((ad - FPGA_Level) * 255.0 / FPGA_Span);

                    // 上溢处理
                    colorIndex = colorIndex > 255 ? 255 : colorIndex;
                    // 下溢处理
                    colorIndex = colorIndex < 0 ? 0 : colorIndex;
                    int index = irdata.IR_Width * y + x;
                    pixelsbmp[index] = Color.argb(Acolor, color[colorIndex][0], color[colorIndex][1], color[colorIndex][2]);
                }
            }
            globalMaxTempAD = maxAD;
            globalMinTempAD = minAD;
            globalMaxTemp = AdToTemp(globalMaxTempAD);
            globalMinTemp = AdToTemp(globalMinTempAD);

            // Runs after the loop because getPointAD reads adList, which the loop has just
            // completed.
            globalCenter = getPointTemp(irdata.IR_Width / 2, irdata.IR_Height / 2);
            globalCenterAD = getPointAD(irdata.IR_Width / 2, irdata.IR_Height / 2);
            globalMaxPoint.x = maxX;
            globalMaxPoint.y = maxY;
            globalMinPoint.x = minX;
            globalMinPoint.y = minY;
            globalCenterPoint.x=irdata.IR_Width/2;
            globalCenterPoint.y=irdata.IR_Height/2;

        }
        bitmap.setPixels(pixelsbmp, 0, irdata.IR_Width, 0, 0, irdata.IR_Width, irdata.IR_Height);

        irdata.iRimage = bitmap;

        this.colortype = colortype;


        return bitmap;
    }

    /**
     * Renders an external sample buffer with its own size. It does not touch adList, colortype or
     * the global statistics, but it does replace and recycle irdata.iRimage.
     */
    public Bitmap byteToBmp(byte[] mybytes, int IR_Width, int IR_Height, int colortype, int level, int span) {
        if (irdata.iRimage != null && !irdata.iRimage.isRecycled()) {
            irdata.iRimage.recycle();
        }
        int maxAD = 0;
        int minAD = 99999999;
        // A level and span both zero selects automatic scaling over the nonzero samples. Example:
        // nonzero samples between 3000 and 5000 give level 3000 and span 2000.
        if (level == 0 && span == 0) {
            for (int i = 0; i < mybytes.length; i += 2) {
                int ad = getShort(mybytes,i);
                if (ad > 0 && ad > maxAD) {
                    maxAD = ad;
                }
                if (ad > 0 && ad < minAD) {
                    minAD = ad;
                }
            }
        }


        int FPGA_Level = level == 0 && span == 0 ? minAD : level;
        int FPGA_Span = level == 0 && span == 0 ? maxAD - minAD : span;

        Bitmap bitmap = Bitmap.createBitmap(IR_Width, IR_Height, Bitmap.Config.ARGB_4444);
        int[][] color = ColorData.gettColorData(colortype);
        int irPointer = 0;
        int[] pixelsbmp = new int[IR_Width * IR_Height];
        {
            for (int y = 0; y < IR_Height; y++) {
                for (int x = 0; x < IR_Width; x++) {
                    int ad;
                    if (irPointer + 2 <= mybytes.length) {
                        ad = getShort(mybytes,irPointer);
                    } else {
                        ad = 0;
                    }
                    irPointer += 2;
                    if (ad > maxAD) {
                        maxAD = ad;
                    }
                    if (ad < minAD) {
                        minAD = ad;
                    }
                    int colorIndex = (int) ((ad - FPGA_Level) * 255.0 / FPGA_Span);

                    // 上溢处理

                    colorIndex = colorIndex > 255 ? 255 : colorIndex;
                    // 下溢处理
                    colorIndex = colorIndex < 0 ? 0 : colorIndex;

                    int index = IR_Width * y + x;
                    pixelsbmp[index] = Color.argb(255, color[colorIndex][0], color[colorIndex][1], color[colorIndex][2]);
                }
            }
        }
        bitmap.setPixels(pixelsbmp, 0, IR_Width, 0, 0, IR_Width, IR_Height);

        irdata.iRimage = bitmap;

        return bitmap;
    }
    private int getShort(byte[] mybytes,int irPointer){
        // Reads a little-endian unsigned 16-bit value. Example: bytes 0x34 then 0x12 give 0x1234 =
        // 4660.
        return (mybytes[irPointer + 1] << 8 & 0xFF00) | mybytes[irPointer] & 0xFF;
    }

    private String bytetoAscii(byte[] bytes) {
        String info = "";
        for (int i = 0; i < bytes.length; i++) {
            char c = (char) bytes[i];
            // Stops at the first zero byte; each byte is cast directly to a char.
            if (bytes[i] == 0x00) break;
            info += c;
        }
        return info;
    }

    public float getPointTemp(int x, int y) {
        int adTemp = getPointAD(x, y);
        // An AD value of 0 is taken as no reading and reported as 0 degrees instead of being
        // converted.
        if (adTemp != 0) {
            return AdToTemp(adTemp);
        } else {
            return 0;
        }
    }

    /**
     * 获取点的AD值
     */
    private int getPointAD(int x, int y) {

        int adTemp = 0;
        if (irdata.adList != null) {

            if (y >= irdata.IR_Height) {
                y = irdata.IR_Height - 1;
            } else if (y < 0) {
                y = 0;
            }

            if (x >= irdata.IR_Width) {
                x = irdata.IR_Width - 1;
            } else if (x < 0) {
                x = 0;
            }

            int index = y * irdata.IR_Width + x;
            adTemp = irdata.adList.get(index);
        }
        return adTemp;
    }

    private float AdToTemp(int adTemp) {
        if (callback != null) {
            return callback.AdToTmep(adTemp);
        } else {
            return 0;
        }
    }

    private int TempToAD(float temp) {
        if (callback != null) {
            return callback.TempToAD(temp);
        } else {
            return 0;
        }
    }

    /**
     * 计算框里面的结构
     */
    public void getRectTemp(IRDrawBaseObj obj) {
        // Every point of the drawn shape is sampled; the shape's temperature object is created if
        // missing and filled in place.
        List<PointF> allPoint = obj.getAllPoint();
        Ir_Temp_obj tempobj = obj.getTempobj();
        if (tempobj == null) {
            tempobj = new Ir_Temp_obj();
            obj.setTempobj(tempobj);
        }
        // These starting values lie outside the 16-bit AD range, so the first sampled point
        // replaces both.
        int maxTempAD = -900000;
        int minTempAD = 900000;
        long sumTempAD = 0;
        PointF maxPoint = null;
        PointF minPoint = null;
        for (PointF point : allPoint) {
            // Coordinates are truncated and clamped to the frame, but the original PointF is what
            // gets stored as the max or min point.
            int x = (int) point.x;
            int y = (int) point.y;
            if (y >= irdata.IR_Height) {
                y = irdata.IR_Height - 1;
            } else if (y < 0) {
                y = 0;
            }

            if (x >= irdata.IR_Width) {
                x = irdata.IR_Width - 1;
            } else if (x < 0) {
                x = 0;
            }
            int index = y * irdata.IR_Width + x;
            int adTemp = 0;
            // A point whose index lies beyond the stored samples counts as AD 0 instead of
            // failing.
            if (irdata.adList.size() > index) {
                adTemp = irdata.adList.get(index);
            }

            if (adTemp > maxTempAD) {
                maxTempAD = adTemp;
                maxPoint = point;
            }
            if (adTemp < minTempAD) {
                minTempAD = adTemp;
                minPoint = point;
            }
            sumTempAD += adTemp;
        }
        // The sum is kept in a long so it cannot overflow over large shapes. With no points the
        // division gives NaN, which the cast turns into 0, and both points stay null.
        int avg = (int) (sumTempAD * 1.0 / allPoint.size());
        float maxTemp = AdToTemp(maxTempAD);
        float minTemp = AdToTemp(minTempAD);
        float avgTemp = AdToTemp(avg);
        tempobj.setMaxTemp(maxTemp);
        tempobj.setMinTemp(minTemp);
        tempobj.setAvgTemp(avgTemp);
        tempobj.setMaxTempAD(maxTempAD);
        tempobj.setMinTempAD(minTempAD);
        tempobj.setAvgTempAD(avg);
        tempobj.setMaxTempPoint(maxPoint);
        tempobj.setMinTempPoint(minPoint);
        // Emissivity and distance are copied from the file header, not computed from the shape.
        tempobj.setEess(irdata.irHeader.Emiss.get());
        tempobj.setDist(irdata.irHeader.Dist.get());

    }

    public float getMaxTemp() {
        // The header stores tenths of a degree offset by 100. Example: 1253 gives 125.3 - 100 =
        // 25.3.
        int maxTemp = irdata.irHeader.Max_Temp.get();
        return (float) (maxTemp / 10.0 - 100);
    }

    public float getMinTemp() {
        // Uses the same scaling as getMaxTemp: tenths of a degree with an offset of 100.
        int minTemp = irdata.irHeader.Min_Temp.get();
        return (float) (minTemp / 10.0 - 100);
    }

    public float getGlobalMaxTemp() {
        return globalMaxTemp;
    }

    public PointF getGlobalMaxPoint() {
        // Returns the same PointF that each render overwrites in place, so callers see later
        // renders' values unless they copy it.
        return globalMaxPoint;
    }

    public float getGlobalMinTemp() {
        return globalMinTemp;
    }

    public PointF getGlobalMinPoint() {
        return globalMinPoint;
    }

    public float getGlobalCenterTemp() {
        return globalCenter;
    }

    public PointF getGlobalCenterPoint() {
        return globalCenterPoint;
    }

    public int getGlobalMaxTempAD() {
        return globalMaxTempAD;
    }

    public int getGlobalMinTempAD() {
        return globalMinTempAD;
    }

    public int getGlobalCenterAD() {
        return globalCenterAD;
    }

    /**
     * Set this before rendering, because the private AdToBmp converts its global minimum, maximum
     * and centre readings through the callback as it draws.
     */
    public void setOnIRTempChangeCallback(IRTempChangeCallback callback) {
        this.callback = callback;
    }

    public boolean AddPhoto(Bitmap bitmap) {
        return false;
    }
}
