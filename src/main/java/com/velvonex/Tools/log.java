package com.velvonex.Tools;

import android.util.Log;

/**
 * The app's one log call: every message goes to logcat under one tag.
 */
public class log {
    private static final String TAG = "SmartThermal";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
