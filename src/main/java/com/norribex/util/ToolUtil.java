package com.norribex.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.norribex.ui.irimage.IR_Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for file names, photo orientation and temperature text.
 */
public class ToolUtil {

    /**
     * True for thermal image files: .hir and .jpg, in any case. A .jpg is edited through its
     * .hir sibling when one exists.
     */
    public static boolean IrFileNameCheck(String path) {
        if (path == null) {
            return false;
        }
        String name = path.toLowerCase();
        return name.endsWith(".hir") || name.endsWith(".jpg");
    }

    /**
     * The EXIF orientation as 0, 90, 180 or 270 degrees; 0 when the file has none or can't be read.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A copy turned clockwise by degree; the bitmap itself when degree is 0.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The local time stamp that names new photos and videos, e.g. "20240131_235959". Names sort
     * in time order.
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * A temperature in the user's unit (IRPrefsClass.getTempUnit), with no range limits.
     */
    public static String getTempFormatValue(float value) {
        return IR_Tools.tempToString(value, IRPrefsClass.getInstance().getTempUnit(), 0, 0);
    }
}
