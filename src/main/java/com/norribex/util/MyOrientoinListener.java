/*
 * Turns device-angle callbacks into requested screen orientations for the activity it was built
 * with, holding it to portrait or reverse portrait. Each callback re-reads the system auto-rotate
 * setting and acts only when that is on and the enable flag is set. It then requests a new
 * orientation only if the display's current rotation differs, and tells the optional callback 0 or
 * 180.
 */
package com.norribex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.velvonex.Tools.log;

public class MyOrientoinListener extends OrientationEventListener {
    private boolean autoRotateOn;
    /**
     * Must be an Activity, because onOrientationChanged casts it to reach the window manager and
     * request orientations.
     */
    private Context context;
    private boolean enableOrientoinListener = true;
    private OnScreenOrientation onScreenOrientation;
    public boolean isEnableOrientoinListener() {
        return enableOrientoinListener;
    }

    public void setEnableOrientoinListener(boolean enableOrientoinListener) {
        this.enableOrientoinListener = enableOrientoinListener;
    }

    public MyOrientoinListener(Context context) {
        super(context);
        this.context = context;
    }

    public MyOrientoinListener(Context context, int rate) {
        super(context, rate);
        this.context = context;
    }

    public void setOnScreenOrientation(OnScreenOrientation onScreenOrientation) {
        this.onScreenOrientation = onScreenOrientation;
    }


    /**
     * ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting reads as 0 and returns
     * false.
     */
    public boolean autoOrientation() {
        int rotation = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotation == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // If reading the setting throws, autoRotateOn keeps its previous value, which is false
        // before any successful read.
        try {
            autoRotateOn = autoOrientation();
        } catch (Exception e) {

        }

        if (autoRotateOn && enableOrientoinListener) {
            // Surface rotation 0 is upright and 2 is upside down; checking it avoids repeating a
            // request already in effect.
            int screenRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();

            // Exactly 45, 135, 225 or 315, and -1 when the device lies flat, match no branch, so
            // nothing is requested.
            if ((orientation >= 0) && (orientation < 45) || (orientation > 315)) {
                if (screenRotation != 0) {
                    log.e("设置竖屏");
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (onScreenOrientation != null) {
                        onScreenOrientation.Orientation(0);
                    }
                }
            } else if ((orientation > 225) && (orientation < 315)) {
                // Sideways holds (this range and 45–135) still request portrait, so this listener
                // never turns the activity to landscape.
                if (screenRotation != 0) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (onScreenOrientation != null) {
                        onScreenOrientation.Orientation(0);
                    }
                }
            } else if ((orientation > 45) && (orientation < 135)) {
                if (screenRotation != 0) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (onScreenOrientation != null) {
                        onScreenOrientation.Orientation(0);
                    }
                }
            } else if ((orientation > 135) && (orientation < 225)) {
                // Only the 135–225 range leads to reverse portrait, and the callback then receives
                // 180.
                if (screenRotation != 2) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    log.e("反向竖屏");
                    if (onScreenOrientation != null) {
                        onScreenOrientation.Orientation(180);
                    }
                }
            }

        }
    }


    public interface OnScreenOrientation {
        void Orientation(int value);
    }
}
