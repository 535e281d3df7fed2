package com.norribex.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Single permission checks and requests for storage, camera and audio, and the alert that sends
 * the user to the app's settings page once a permission is denied for good.
 */
public class PermissionUtil {

    public static boolean isWritePermisson(Context context) {
        return selfPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermisson(Context context) {
        return selfPermissionGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean isAudioPermisson(Context context) {
        return selfPermissionGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestActivityPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * False when the user ticked "don't ask again" (or was never asked): only the settings page
     * can grant it then.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Shows message; ok opens the app's details page in the system settings, cancel only closes.
     */
    public static void shouldShowRequestAlert(final Activity activity, int message, int ok, int cancel) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(cancel, null)
                .show();
    }
}
