package com.norribex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.norribex.smartthermal.R;
import com.norribex.view.IrFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fileListIsSortedByNameAndShowsAThermalPairOnce() throws Exception {
        File dir = new File(activity.getFilesDir(), "IR");
        dir.mkdirs();
        for (String name : new String[]{"notes.txt", "20240103_080000.mp4", "20240101_120000.jpg",
                "20240102_090000.jpg", "20240101_120000.hir"}) {
            new File(dir, name).createNewFile();
        }
        new File(dir, "album").mkdir();
        new File(dir, ".thumbs").mkdir();

        List<String> names = new ArrayList<>();
        for (IrFileInfo info : SD_tools.getfile(dir.getPath())) {
            names.add(info.getFileName());
        }
        assertEquals("[20240101_120000.hir, 20240102_090000.jpg, 20240103_080000.mp4, album]", names.toString());
    }

    @Test
    public void onlyMissingPermissionsAreAskedForAndAnEmptyResultIsDenied() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(PermissionUtils.checkPermissionArray(activity, storage, 16));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(16, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.checkPermissionArray(activity, storage, 16));

        int granted = PackageManager.PERMISSION_GRANTED;
        assertFalse(PermissionUtils.verifyPermissions(new int[0]));
        assertFalse(PermissionUtils.verifyPermissions(new int[]{granted, PackageManager.PERMISSION_DENIED}));
        assertTrue(PermissionUtils.verifyPermissions(new int[]{granted, granted}));
    }

    @Test
    public void permissionDeniedForGoodAlertOpensTheAppSettings() {
        PermissionUtil.shouldShowRequestAlert(activity, R.string.permission_camera, R.string.permission_ok, R.string.permission_cancel);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_camera), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void viewerGetsAReadableContentUriAndAMissingViewerIsNoCrash() throws Exception {
        File pdf = new File(activity.getFilesDir(), "report.pdf");
        pdf.createNewFile();
        OpenFileIntent.getPdfFileIntent(pdf.getPath(), activity);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.norribex.smartthermal.fileprovider/files/report.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        shadowOf(activity.getApplication()).checkActivities(true);
        OpenFileIntent.getVideoFileIntent(pdf.getPath(), activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thermalImageFilesAreHirAndJpgInAnyCase() {
        assertTrue(ToolUtil.IrFileNameCheck("/IR/20240101_120000.hir"));
        assertTrue(ToolUtil.IrFileNameCheck("/IR/20240101_120000.JPG"));
        assertFalse(ToolUtil.IrFileNameCheck("/IR/20240101_120000.bmp"));
        assertFalse(ToolUtil.IrFileNameCheck("/video/20240101_120000.mp4"));
    }

    @Test
    public void locationIsFollowedOnlyWithPermission() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.4);
        fix.setTime(System.currentTimeMillis());

        Gps_DataPoss.getInstance().initGPS(activity);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Gps_DataPoss.getInstance().getLocation());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Gps_DataPoss.getInstance().initGPS(activity);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.2, Gps_DataPoss.getInstance().getLocation().getLatitude(), 0);
    }
}
