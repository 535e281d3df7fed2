package com.norribex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.norribex.ir.file.image.irdata.ColorData;
import com.norribex.smartthermal.AlarmActivity;
import com.norribex.smartthermal.FileIRShowAcitvity;
import com.norribex.smartthermal.IREditActivity;
import com.norribex.smartthermal.R;
import com.norribex.smartthermal.Start;
import com.norribex.ui.irimage.AlarmType;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IREllipseObj;
import com.norribex.ui.irimage.IRLineObj;
import com.norribex.ui.irimage.IRPointObj;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.Ir_Temp_obj;
import com.norribex.ui.irimage.ThermalImaeView;
import com.norribex.ui.irimage.ThermalImageEditView;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.ToolUtil;
import com.velvonex.usb.seek.CameraStandIn;
import com.velvonex.usb.seek.SeekSDK;
import com.velvonex.usb.seek.ShadowSeekSDK;
import com.velvonex.usb.seek.USBMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live view's jobs on the main screen, from the start (Start.mainScreen) with the camera
 * stand-in plugged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveViewTest {

    private Activity main;
    private ThermalImaeView live;

    private void start() {
        main = Start.mainScreen().get();
        live = main.findViewById(R.id.view_seekview);
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            assertTrue(CameraStandIn.nextFrame());
        }
    }

    /** n frames that come before the main thread runs what they posted. */
    private static void framesAtOnce(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(ShadowSeekSDK.FRAME_MS, TimeUnit.MILLISECONDS);
            for (int j = 0; j < 5000 && !ShadowSeekSDK.isIdle(); j++) {
                Thread.sleep(2);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour of the live image at image pixel p. */
    private int colorAt(PointF p) {
        return live.getBitmap().getPixel((int) p.x, (int) p.y);
    }

    private static int rgb(int[] c) {
        return Color.rgb(c[0], c[1], c[2]);
    }

    /**
     * A finger on the view: down at the first point, moving through the others, up at the last.
     * A tap on a drawn object is reported once the double-tap time (200 ms) has passed.
     */
    private static void touch(View v, float[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t, action, points[i][0], points[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        float[] last = points[points.length - 1];
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last[0], last[1], 0);
        v.dispatchTouchEvent(up);
        up.recycle();
    }

    /** The popup that a tap on a drawn object opens, once it shows. */
    private PopupWindow popup() throws InterruptedException {
        PopupWindow popup = null;
        for (int i = 0; i < 100 && (popup == null || !popup.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        }
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The alarm screen of the object at p on the view, filled with the object's settings. */
    private Activity alarmScreen(float[] p) throws InterruptedException {
        touch(live, p);
        popup().getContentView().findViewById(R.id.info_alarm).performClick();
        return Robolectric.buildActivity(AlarmActivity.class, Start.nextScreen(main)).setup().get();
    }

    private static ImageView thumb(View paletteItem) {
        return paletteItem.findViewById(R.id.photo_select_imv);
    }

    /** Where image pixel (x, y) is on the live view. */
    private float[] on(float x, float y) {
        RectF r = live.getDisplayRect();
        return new float[]{r.left + (x + 0.5f) * r.width() / live.getiRImageWith(),
                r.top + (y + 0.5f) * r.height() / live.getBitmap().getHeight()};
    }

    /** Plugged in, the live image shows the scene; unplugged, the "no device" picture shows. */
    @Test
    public void liveImageComesAndGoesWithTheCamera() {
        start();
        ImageView noDevice = main.findViewById(R.id.undev);
        frames(2);
        assertTrue(live.isOpenDevice());
        assertEquals(View.GONE, noDevice.getVisibility());
        IRRectObj global = live.getGlobalRect();
        int[][] palette = ColorData.gettColorData(0);
        assertEquals(rgb(palette[255]), colorAt(global.getTempobj().getMaxTempPoint()));
        assertEquals(rgb(palette[0]), colorAt(global.getTempobj().getMinTempPoint()));

        CameraStandIn.unplug(main);
        assertEquals(View.VISIBLE, noDevice.getVisibility());
        assertNull(live.getBitmap());
        assertFalse(live.isOpenDevice());
        assertFalse(CameraStandIn.nextFrame());

        CameraStandIn.plugIn(main);
        frames(1);
        assertEquals(View.GONE, noDevice.getVisibility());
        assertNotNull(live.getBitmap());
    }

    /**
     * The colour bar's labels show the global max and min and follow the drifting scene; the
     * palette list shows the live image in each palette, and a tap on one changes the palette.
     */
    @Test
    public void colourBarAndPalettesFollowTheLiveImage() throws Exception {
        start();
        TextView max = main.findViewById(R.id.max_span), min = main.findViewById(R.id.min_span);
        frames(1);
        String firstMax = max.getText().toString();
        assertEquals(ToolUtil.getTempFormatValue(live.getGlobalRect().getTempobj().getMaxTemp()), firstMax);
        frames(20);
        assertNotEquals(firstMax, max.getText().toString());
        assertEquals(ToolUtil.getTempFormatValue(live.getGlobalRect().getTempobj().getMaxTemp()), max.getText().toString());
        assertEquals(ToolUtil.getTempFormatValue(live.getGlobalRect().getTempobj().getMinTemp()), min.getText().toString());

        main.findViewById(R.id.main_bottom_selector).performClick();
        RecyclerView list = main.findViewById(R.id.main_bottom_rv);
        assertEquals(10, list.getAdapter().getItemCount());
        // The list first loads its bundled pictures; the live frames then take their place.
        View third = null;
        for (int i = 0; i < 50 && !(third != null && thumb(third).getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            frames(1);
            third = list.getLayoutManager().findViewByPosition(3);
        }
        Bitmap preview = ((BitmapDrawable) thumb(third).getDrawable()).getBitmap();
        PointF hot = live.getGlobalRect().getTempobj().getMaxTempPoint();
        int[][] palette = ColorData.gettColorData(3);
        assertEquals(rgb(palette[255]), preview.getPixel((int) hot.x, (int) hot.y));

        touch(list, new float[]{third.getLeft() + 5, third.getTop() + 5});
        frames(1);
        assertEquals(3, live.getIRColor());
        assertEquals(rgb(palette[255]), colorAt(live.getGlobalRect().getTempobj().getMaxTempPoint()));
        ImageView bar = main.findViewById(R.id.view_seekview_rightbar);
        assertEquals(rgb(palette[255]), ((BitmapDrawable) bar.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals((int) live.getDisplayRect().height(), bar.isShown() ? bar.getHeight() : -1);

        // Dragging the bar's top end down a quarter lowers the max, then its bottom end up a half
        // raises the min; the labels show the fixed range in the set unit.
        IRPrefsClass.getInstance().SaveTempUnit(1);
        float top = ReflectionHelpers.getField(bar, "maxLevel"), bottom = ReflectionHelpers.getField(bar, "minLevel");
        float h = bar.getHeight(), fixedMax = top - (top - bottom) / 4, fixedMin = fixedMax - (fixedMax - bottom) / 2;
        touch(bar, new float[]{5, 0}, new float[]{5, h / 4});
        touch(bar, new float[]{5, h}, new float[]{5, h / 2});
        frames(1);
        assertEquals(ToolUtil.getTempFormatValue(fixedMax), max.getText().toString());
        assertEquals(ToolUtil.getTempFormatValue(fixedMin), min.getText().toString());
    }

    /**
     * Point, line, area and ellipse on the live image read the camera's temperatures; a point
     * moves, a locked line stays put, an area's info popup shows its readings and deletes it; the
     * spot popup hides and shows the global max.
     */
    @Test
    public void measuringOnTheLiveImage() throws Exception {
        start();
        int w = live.getiRImageWith(), h = live.getBitmap().getHeight();
        main.findViewById(R.id.main_bottom_finger).performClick();
        main.findViewById(R.id.finger_point_rl).performClick();
        touch(live, on(w / 2, h / 2));
        main.findViewById(R.id.finger_line_rl).performClick();
        touch(live, on(10, 20), on(60, 20));
        main.findViewById(R.id.finger_ellipse_rl).performClick();
        touch(live, on(150, 120), on(160, 130));
        frames(1);
        IRPointObj point = live.getAllPointObj().get(0);
        IRLineObj line = live.getAllLineObj().get(0);
        IREllipseObj ellipse = live.getAllEllipseObj().get(0);
        Ir_Temp_obj global = live.getGlobalRect().getTempobj();
        // The point sits on the camera's centre pixel.
        assertEquals(global.getAvgTemp(), point.getTempobj().getAvgTemp(), 0);
        assertEquals(60.5f, line.getEndX(), 1e-3);
        for (IRDrawBaseObj o : new IRDrawBaseObj[]{line, ellipse}) {
            Ir_Temp_obj t = o.getTempobj();
            assertTrue(global.getMinTemp() <= t.getMinTemp() && t.getMinTemp() <= t.getAvgTemp());
            assertTrue(t.getAvgTemp() <= t.getMaxTemp() && t.getMaxTemp() <= global.getMaxTemp());
        }

        touch(live, on(w / 2, h / 2), on(w / 2 + 20, h / 2), on(w / 2 + 40, h / 2 + 10));
        frames(1);
        assertEquals(w / 2 + 40.5f, point.getPointX(), 1e-3);
        assertEquals(SeekSDK.getInstance().getPointTemp(w / 2 + 40, h / 2 + 10), point.getTempobj().getAvgTemp(), 0);

        touch(live, on(30, 20));
        touch(live, on(30, 20));
        assertTrue(line.isLock());
        touch(live, on(30, 20), on(30, 40), on(30, 60));
        assertEquals(20.5f, line.getStartY(), 1e-3);

        main.findViewById(R.id.finger_area_rl).performClick();
        touch(live, on(0, 0), on(w / 2, h / 2), on(w - 1, h - 1));
        frames(1);
        IRRectObj area = live.getAllRectObj().get(1);
        assertEquals(global.getMaxTemp(), area.getTempobj().getMaxTemp(), 0);
        assertEquals(global.getMinTemp(), area.getTempobj().getMinTemp(), 0);

        touch(live, on(100, 140));
        PopupWindow info = popup();
        TextView name = info.getContentView().findViewById(R.id.info_name);
        assertEquals(area.getName(), name.getText().toString());
        info.getContentView().findViewById(R.id.info_delete).performClick();
        assertEquals(1, live.getAllRectObj().size());

        main.findViewById(R.id.main_top_t1).performClick();
        PopupWindow spot = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(spot.isShowing());
        CheckBox showMax = spot.getContentView().findViewById(R.id.spot_max);
        showMax.performClick();
        assertFalse(global.isShowMaxTemp());
        showMax.performClick();
        assertTrue(global.isShowMaxTemp());
    }

    /**
     * An alarm set through the alarm screen on a point over the warm spot sounds when the point
     * passes the high limit and, with auto record on, starts a recording; switched off, it stops it.
     */
    @Test
    public void alarmSoundsAndRecords() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // The host plays any sound it is given, for half a second, and its H.264 encoder passes
        // frames through.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        int frame = 640 * 480 * 3 / 2;
        ShadowMediaCodec.addEncoder("host.avc", new ShadowMediaCodec.CodecConfig(frame, frame, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        }));
        start();
        PointF hot = live.getGlobalRect().getTempobj().getMaxTempPoint();
        main.findViewById(R.id.main_bottom_finger).performClick();
        main.findViewById(R.id.finger_point_rl).performClick();
        touch(live, on(hot.x, hot.y));
        frames(1);
        IRPointObj point = live.getAllPointObj().get(0);
        float temp = point.getTempobj().getAvgTemp();

        touch(live, on(hot.x, hot.y));
        popup().getContentView().findViewById(R.id.info_alarm).performClick();
        Intent intent = Start.nextScreen(main);
        assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
        Activity alarm = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        ((CheckBox) alarm.findViewById(R.id.alarm_enable)).setChecked(true);
        ((CheckBox) alarm.findViewById(R.id.alarm_sound)).setChecked(true);
        ((CheckBox) alarm.findViewById(R.id.alarm_record)).setChecked(true);
        ((EditText) alarm.findViewById(R.id.alarm_high)).setText(String.valueOf(temp - 20));
        ((EditText) alarm.findViewById(R.id.alarm_low)).setText("0");
        alarm.findViewById(R.id.alarm_ok).performClick();
        assertTrue(alarm.isFinishing());
        assertFalse(live.isRecordVideo());

        frames(2);
        assertEquals(AlarmType.Hight, point.getTempobj().getAlarmtype());
        boolean sounded = false;
        for (ShadowMediaPlayer p : players) {
            sounded |= p.getState() == ShadowMediaPlayer.State.STARTED;
        }
        assertTrue(sounded);
        assertTrue(live.isRecordVideo());
        String video = IRPrefsClass.getInstance().getLastPhotoPath();
        assertTrue(video.endsWith(".mp4") && new File(video).exists());

        // A second on, the alarm set to go off whatever the point reads and then switched off
        // stops the recording, also when two frames come before the stop has run.
        Thread.sleep(1000); // the live view keeps a recording for a second at least
        float[] at = on((int) point.getPointX(), (int) point.getPointY());
        alarm = alarmScreen(at);
        ((EditText) alarm.findViewById(R.id.alarm_high)).setText("-20");
        alarm.findViewById(R.id.alarm_ok).performClick();
        frames(1);
        assertTrue(live.isRecordVideo());
        alarm = alarmScreen(at);
        ((CheckBox) alarm.findViewById(R.id.alarm_enable)).setChecked(false);
        alarm.findViewById(R.id.alarm_ok).performClick();
        framesAtOnce(2);
        assertFalse(live.isRecordVideo());
        assertEquals(AlarmType.None, point.getTempobj().getAlarmtype());
        assertFalse(point.getTempobj().isAlarming());
    }

    /** The user refuses the camera once; back on the main screen, the app asks again and, allowed, connects. */
    @Test
    public void cameraAskedAgainAfterARefusal() {
        ActivityController<? extends Activity> screen = Start.mainScreen();
        main = screen.get();
        live = main.findViewById(R.id.view_seekview);
        UsbManager usb = (UsbManager) main.getSystemService(Context.USB_SERVICE);
        UsbDevice camera = usb.getDeviceList().values().iterator().next();
        CameraStandIn.unplug(main);
        shadowOf(usb).addOrUpdateUsbDevice(camera, false);
        main.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        main.sendBroadcast(new Intent(ReflectionHelpers.<String>getStaticField(USBMonitor.class, "ACTION_USB_PERMISSION"))
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(live.isOpenDevice());
        shadowOf(usb).addOrUpdateUsbDevice(camera, true);
        screen.pause().stop().start().resume();
        frames(1);
        assertTrue(live.isOpenDevice());
    }

    /** A live view made with a themed wrapper of its screen connects the camera. */
    @Test
    public void themedContextConnects() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThermalImaeView themed = new ThermalImaeView(new ContextThemeWrapper(host, android.R.style.Theme_Material));
        host.setContentView(themed);
        CameraStandIn.plugIn(host);
        themed.ConnectDevice();
        assertTrue(themed.isOpenDevice());
        themed.onDestroy();
    }

    /**
     * A photo of the live view is saved as .jpg and .hir twins holding the drawn point and the
     * location; its thumbnail shows, and the editor, opened from the viewer, has the point.
     */
    @Test
    public void photoIsSavedAndOpensInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen asks for location at its start, which the user allows; the phone has a fix.
        ActivityController<? extends Activity> screen = Start.mainScreen();
        main = screen.get();
        live = main.findViewById(R.id.view_seekview);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.main_bottom_finger).performClick();
        main.findViewById(R.id.finger_point_rl).performClick();
        touch(live, on(30, 40));
        frames(1);
        main.findViewById(R.id.main_bottom_record).performClick();
        String jpg = IRPrefsClass.getInstance().getLastPhotoPath();
        assertTrue(jpg.endsWith(".jpg"));
        byte[] saved = Files.readAllBytes(new File(jpg).toPath());
        assertArrayEquals(saved, Files.readAllBytes(new File(jpg.replace(".jpg", ".hir")).toPath()));
        float[] latLong = new float[2];
        assertTrue(new ExifInterface(jpg).getLatLong(latLong));
        assertEquals(48.8584, latLong[0], 1e-3);
        assertEquals(2.2945, latLong[1], 1e-3);

        ImageView thumbnail = main.findViewById(R.id.main_bottom_left_icon);
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof SquaringDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(thumbnail.getDrawable().getCurrent() instanceof GlideBitmapDrawable);

        screen.pause().stop();
        thumbnail.performClick();
        Activity viewer = Robolectric.buildActivity(FileIRShowAcitvity.class, Start.nextScreen(main)).setup().get();
        viewer.findViewById(R.id.file_edit_Button).performClick();
        Intent edit = Start.nextScreen(viewer);
        assertEquals(new File(jpg.replace(".jpg", ".hir")).getCanonicalFile(), new File(edit.getStringExtra("FilePath")).getCanonicalFile());
        Activity editor = Robolectric.buildActivity(IREditActivity.class, edit).setup().get();
        ThermalImageEditView image = editor.findViewById(R.id.ir_main_image_edit);
        assertEquals(1, image.getAllPointObj().size());
        assertEquals(30.5f, image.getAllPointObj().get(0).getPointX(), 1e-3);
        assertEquals(10, image.IrMoreImage().length);
    }
}
