package com.norribex.smartthermal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norribex.util.IRPrefsClass;
import com.velvonex.usb.seek.CameraStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Destroying the main screen ends the process, so it stays up; it leaves the bus so that
     * other tests' events don't reach it.
     */
    @After
    public void leaveBus() {
        if (main != null) {
            EventBus.getDefault().unregister(main);
        }
    }

    /** Starts the app as a user does, up to the main screen with the camera plugged in. */
    private void start() {
        main = (MainActivity) Start.mainScreen().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Grants what the app asked last, as the user does in the system's dialog. */
    private void grant(MainActivity main, int requestCode, String permission) {
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        shadowOf(app).grantPermissions(permission);
        main.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Waits for a list that FilelisActivity fills from a thread of its own. */
    private static int indexOf(GridView grid, String name) {
        for (long end = System.nanoTime() + 2_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = grid.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, grid);
                if (name.equals(((TextView) row.findViewById(R.id.item_textview)).getText().toString())) {
                    return i;
                }
            }
            Thread.yield();
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Video mode: the capture button asks storage, camera and microphone permission in turn, then
     * records the live view while the time label counts; a second tap stops it, and the video is
     * in the file list's video folder with its play mark. The host has no H.264 encoder: the one
     * registered here passes frames through.
     */
    @Test
    public void recordsVideoFromLiveView() throws Exception {
        int frame = 640 * 480 * 3 / 2;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480)).setIsEncoder(true)
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.addEncoder("host.avc.encoder", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        start();
        // Storage was taken back in the system settings since the splash screen asked for it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        main.findViewById(R.id.main_bottom_video).performClick();
        View capture = main.findViewById(R.id.main_bottom_record);
        capture.performClick();
        grant(main, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grant(main, 2, Manifest.permission.CAMERA);
        grant(main, 3, Manifest.permission.RECORD_AUDIO);
        long started = System.currentTimeMillis();
        File video = new File(IRPrefsClass.getInstance().getLastPhotoPath());
        assertEquals(new File(IRPrefsClass.getInstance().getDefaulVidePath()), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        for (int i = 0; i < 3; i++) {
            assertTrue(CameraStandIn.nextFrame());
        }
        TextView time = main.findViewById(R.id.videoTimeInfo);
        idle(1000);
        assertEquals("00:00:01", time.getText().toString());
        idle(1000);
        assertEquals("00:00:02", time.getText().toString());

        // The view takes a stop only a second of wall-clock time after the start.
        Thread.sleep(Math.max(0, 1001 - (System.currentTimeMillis() - started)));
        capture.performClick();
        assertEquals("", time.getText().toString());
        long size = video.length();
        assertTrue(size >= 3L * frame && size % frame == 0);
        assertTrue(CameraStandIn.nextFrame());
        assertEquals(size, video.length());

        main.findViewById(R.id.main_top_menu).performClick();
        main.findViewById(R.id.left_photo).performClick();
        FilelisActivity files = Robolectric.buildActivity(FilelisActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = files.findViewById(R.id.file_gv);
        grid.performItemClick(null, indexOf(grid, "video"), 0);
        View row = grid.getAdapter().getView(indexOf(grid, video.getName()), null, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_play).getVisibility());
    }

    /** The left menu's items open the file list, the settings and the About screen. */
    @Test
    public void leftMenuOpensScreens() {
        start();
        int[] items = {R.id.left_photo, R.id.left_settings, R.id.left_information};
        Class<?>[] screens = {FilelisActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.main_top_menu).performClick();
            assertTrue(main.getMenu().isMenuShowing());
            main.findViewById(items[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            idle(1000);
            assertFalse(main.getMenu().isMenuShowing());
        }
    }

    /** Help copies the help PDF out of the app and hands it to a PDF viewer. */
    @Test
    public void helpOpensThePdf() throws Exception {
        start();
        main.findViewById(R.id.main_top_menu).performClick();
        main.findViewById(R.id.left_help).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        File pdf = new File(intent.getData().getPath());
        assertEquals(new File(main.getFilesDir(), main.getString(R.string.help_meter_pdf)), pdf);
        try (InputStream in = main.getResources().openRawResource(R.raw.meterapp_help)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(pdf.toPath()));
        }
    }

    /** Back closes an open menu, then asks for a second press, which leaves. */
    @Test
    public void backTwiceLeaves() {
        start();
        main.getMenu().toggle();
        back(main);
        assertFalse(main.getMenu().isMenuShowing());
        assertNull(ShadowToast.getLatestToast());
        back(main);
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
