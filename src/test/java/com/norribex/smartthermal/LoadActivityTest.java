/*
 * Checks the splash screen's storage-permission gate with request code 16. A denied answer
 * finishes the splash without starting anything. A grant of both permissions starts the main
 * screen and finishes the splash. Once the permissions are already held, the main screen starts
 * without any request. Each case builds a fresh splash through one helper, so the three run in
 * order within a single test.
 */
package com.norribex.smartthermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    /**
     * Builds a new splash and runs its delayed step, then drops the permission screen it may have
     * started. After that, getNextStartedActivity returns only what the splash itself opens.
     */
    private LoadActivity splashAfterOneSecond() {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Advances the main looper's clock one second, so the step the splash posted runs; that
        // step either requests permissions or starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A permission request starts the system's permission screen; that is not what is checked.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    @Test
    public void splashAsksForStorageAndOpensMainScreenOnlyWhenGranted() {
        LoadActivity denied = splashAfterOneSecond();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // The same code 16 must be passed back to onRequestPermissionsResult for the answer to be
        // matched.
        assertEquals(16, request.requestCode);
        // A cancelled request answers with no results: that is a denial.
        denied.onRequestPermissionsResult(16, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertTrue(denied.isFinishing());

        LoadActivity granted = splashAfterOneSecond();
        int ok = PackageManager.PERMISSION_GRANTED;
        // One GRANTED entry per requested permission; two entries match the read and write storage
        // pair granted below.
        granted.onRequestPermissionsResult(16, shadowOf(granted).getLastRequestedPermission().requestedPermissions, new int[]{ok, ok});
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // Once held, the splash opens the main screen without asking.
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant made to the application carries over to this third splash, so its delayed step
        // finds the permissions held.
        LoadActivity held = splashAfterOneSecond();
        assertNull(shadowOf(held).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(held).getNextStartedActivity().getComponent().getClassName());
    }
}
