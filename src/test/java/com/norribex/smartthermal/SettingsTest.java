/*
 * Drives the settings screens and checks that each choice lands in the IRPrefsClass singleton and
 * reaches the screens that read it: the live view, the photo editor, the analysis and report
 * sub-screens and the folder dialog. Several tests start the app through Start.mainScreen and
 * pause it while a settings screen is open. backToMain then returns with the lifecycle steps in
 * Android's order and waits for a camera frame. The main controller is kept in a field so that
 * @After can unregister it from EventBus. Helpers wrap the drop-down pop-ups, text dialogs, folder
 * list, colour disc and Glide's asynchronous loading.
 */
package com.norribex.smartthermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norribex.ui.irimage.ThermalImaeView;
import com.norribex.ui.irimage.ThermalImageEditView;
import com.norribex.util.IRPrefsClass;
import com.velvonex.usb.seek.CameraStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private ActivityController<? extends Activity> main;

    /** The main screen stays up (its onDestroy ends the process); it leaves the bus. */
    @After
    public void leaveBus() {
        if (main != null) {
            EventBus.getDefault().unregister(main.get());
        }
    }

    /** Temperature unit °F: the live view's labels and the editor's list print °F. */
    @Test
    public void temperatureUnitShowsInLiveAndEditViews() {
        ActivityController<SettingActivity> settings = openSettingsFromMenu();
        // Index 1 of the unit drop-down is °F, as the label and the stored value 1 checked next
        // show.
        choose(settings.get(), R.id.IR_Temp_Unit, 1);
        assertEquals("°F", text(settings.get(), R.id.IR_Temp_Unit));
        assertEquals(1, prefs().getTempUnit());
        backToMain(settings);

        Activity m = main.get();
        assertTrue(text(m, R.id.max_span).endsWith("°F"));
        assertTrue(text(m, R.id.min_span).endsWith("°F"));
        // 25 °C gives 25 × 9/5 + 32 = 77.0, so tempToString takes Celsius and converts on output
        // with one decimal.
        assertEquals("77.0°F", ((ThermalImaeView) m.findViewById(R.id.view_seekview)).tempToString(25f));
        // Past the camera's range (150 °C) the limit shows, in °F too.
        assertEquals(">302.0°F", ((ThermalImaeView) m.findViewById(R.id.view_seekview)).tempToString(200f));

        // Takes a fresh photo under the °F setting and opens it in the editor, which formats with
        // the same unit.
        IREditActivity editor = editPhoto(m);
        AdapterView<?> list = (AdapterView<?>) editor.findViewById(R.id.ir_edit_DataView);
        // Row 0 is built through the adapter with no recycled view, so its text is formatted
        // afresh.
        String row = ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.ir_Edit_DataShow_textView)).getText().toString();
        assertTrue(row, row.contains("°F"));
        // 0 °C gives 32.0 °F: the editor's tempToString converts the same way as the live view's.
        assertEquals("32.0°F", ((ThermalImageEditView) editor.findViewById(R.id.ir_main_image_edit)).tempToString(0f));
    }

    /** Video size and receive mode: the choice is stored and shown when the screen opens again. */
    @Test
    public void videoSizeAndReceiveModeAreKept() {
        // Opened directly, without the main screen, so main stays null and backToMain is not used.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        choose(settings.get(), R.id.IR_Video_set, 1);
        choose(settings.get(), R.id.IR_Re_mode, 1);
        // The stored values are read only after the screen is destroyed, so saving at any point up
        // to then passes.
        settings.pause().stop().destroy();
        assertEquals(1, prefs().getVideoSize());
        assertEquals(1, prefs().getIrReceiveMode());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new instance shows the stored index 1 as "320 x 240" for the video size and "Fast" for
        // the receive mode.
        assertEquals("320 x 240", text(again, R.id.IR_Video_set));
        assertEquals("Fast", text(again, R.id.IR_Re_mode));
    }

    /** Temperature correction: a number is stored on leaving; text that is not a number keeps it. */
    @Test
    public void temperatureCorrectionKeepsLastNumber() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        ((EditText) settings.get().findViewById(R.id.TempRevise)).setText("1.5");
        // Leaving stores the typed number; 1.5 is exact in binary, so a delta of 0 is enough.
        settings.pause().stop().destroy();
        assertEquals(1.5f, prefs().getTempRevise(), 0f);

        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("1.5", text(settings.get(), R.id.TempRevise));
        ((EditText) settings.get().findViewById(R.id.TempRevise)).setText("warm");
        // Only pause is run before the check: the unparsable "warm" must leave the earlier 1.5
        // stored.
        settings.pause();
        assertEquals(1.5f, prefs().getTempRevise(), 0f);
    }

    /** Picture folder: another folder picked in the folder dialog; the next photo is saved there. */
    @Test
    public void pictureFolderTakesNewPhotos() {
        // A sibling of the current picture folder, reached in the dialog through "..".
        File folder = new File(new File(prefs().getDefaulPath()).getParentFile(), "Survey");
        assertTrue(folder.mkdirs());
        ActivityController<SettingActivity> settings = openSettingsFromMenu();
        settings.get().findViewById(R.id.SetPicturePath).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lists the current picture folder first, so ".." goes up to the parent where
        // "Survey" is listed.
        tapItem(dialog, "..");
        tapItem(dialog, "Survey");
        dialog.findViewById(R.id.file_dialog_ok).performClick();
        // The chosen folder is shown and stored with a trailing "/".
        assertEquals(folder.getPath() + "/", text(settings.get(), R.id.picturePath));
        assertEquals(folder.getPath() + "/", prefs().getDefaulPath());
        backToMain(settings);

        // In the main screen's default photo mode, the record button takes a photo, saved as a
        // .hir and .jpg pair in the new folder.
        main.get().findViewById(R.id.main_bottom_record).performClick();
        String[] saved = folder.list();
        // Sorting puts ".hir" before ".jpg" for the same base name, so each index has a fixed
        // extension.
        Arrays.sort(saved);
        assertEquals(Arrays.toString(saved), 2, saved.length);
        assertTrue(saved[0].endsWith(".hir") && saved[1].endsWith(".jpg"));
    }

    /** Version label: the app's version name. */
    @Test
    public void versionLabelShowsAppVersion() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V 1.0", text(settings, R.id.aboutver));
    }

    /**
     * Analysis settings: the four switches turned over, then five colours picked on the colour
     * disc (a cancelled touch is not saved); each is stored, its row shows it, and the live view
     * (for the area colour and GPS the editor) uses it.
     */
    @Test
    public void analysisSettingsReachTheViews() {
        ActivityController<SettingActivity> settings = openSettingsFromMenu();
        settings.get().findViewById(R.id.TempAnalysis).performClick();
        // Built from the intent the settings screen started, so the analysis screen receives what
        // that screen sent.
        ActivityController<IRSettingDrawView> analysis = Robolectric.buildActivity(IRSettingDrawView.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        ListView list = (ListView) analysis.get().findViewById(R.id.AnalysisListview);
        // The prior values are recorded so the test checks a flip, whatever the defaults are.
        boolean[] was = {prefs().getDoubleLock(), prefs().getShowTemp(), prefs().getShowGPS(), prefs().getShowMaxMin()};
        // Rows 5 to 8 hold the four switches, in the order of the was and now arrays, so row 5 + i
        // pairs with index i.
        for (int i = 5; i < 9; i++) {
            list.getChildAt(i).findViewById(R.id.ir_settings_draw_CheckBox).performClick();
        }
        // The disc's right edge is red, bottom hue 90, left cyan, top hue 270, centre white.
        float[][] touch = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}, {0, 0}};
        // Hues for the four rim points; the centre's hue 0 is paired with saturation 0 below,
        // which gives white.
        float[] hues = {0, 90, 180, 270, 0};
        int[] colors = new int[5];
        for (int i = 0; i < 5; i++) {
            pickColor(list, i, touch[i], R.id.color_ok);
            // Full value; saturation is 1 on the rim and 0 at the centre. For example, i = 0 gives
            // HSV (0, 1, 1), pure red, and i = 4 gives white.
            colors[i] = Color.HSVToColor(new float[]{hues[i], i < 4 ? 1 : 0, 1});
        }
        // A touch that was cancelled is not what the next row's OK saves.
        pickColor(list, 0, touch[2], R.id.color_cancel);
        // With no touch, OK must keep row 1's earlier colour (hue 90), not the cyan of the
        // cancelled touch; the check on colors[1] confirms this.
        pickColor(list, 1, null, R.id.color_ok);
        // Runs what the dialogs posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 0 to 4 map to the selected, unselected, max-temperature, min-temperature and
        // rectangle colours, in that order.
        assertEquals(Arrays.toString(colors), Arrays.toString(new int[]{prefs().getSelectColor(), prefs().getUnSelectColor(),
                prefs().getMaxTempColor(), prefs().getMinTempColor(), prefs().getRectColor()}));
        // Row 2's swatch is tinted through a PorterDuffColorFilter that holds the stored colour.
        assertEquals(colors[2], ((PorterDuffColorFilter) ((ImageView) list.getChildAt(2)
                .findViewById(R.id.ir_settings_draw_image)).getColorFilter()).getColor());
        boolean[] now = {prefs().getDoubleLock(), prefs().getShowTemp(), prefs().getShowGPS(), prefs().getShowMaxMin()};
        for (int i = 0; i < 4; i++) {
            assertEquals(!was[i], now[i]);
            // Each checkbox shows the new stored value.
            assertEquals(now[i], ((CheckBox) list.getChildAt(5 + i).findViewById(R.id.ir_settings_draw_CheckBox)).isChecked());
        }
        // The analysis screen is closed and torn down first; backToMain then handles the settings
        // screen under it.
        analysis.get().onBackPressed();
        analysis.pause().stop().destroy();
        backToMain(settings);

        // After resuming, the live view has taken the new colours and switches from the
        // preferences.
        ThermalImaeView live = (ThermalImaeView) main.get().findViewById(R.id.view_seekview);
        assertEquals(colors[0], live.getDrawIRobjSelectColor());
        assertEquals(colors[1], live.getDrawIRobjColor());
        assertEquals(colors[2], live.getMaxTempColor());
        assertEquals(colors[3], live.getMinTempColor());
        assertEquals(now[0], live.isDoubleLock());
        assertEquals(now[1], live.isShowTemp());
        assertEquals(now[3], live.isShowMaxMin());
        // The area colour and the GPS switch are checked on the editor, since the live view's
        // checks above leave them out.
        ThermalImageEditView edit = (ThermalImageEditView) editPhoto(main.get()).findViewById(R.id.ir_main_image_edit);
        assertEquals(colors[4], edit.getDrawIRRecCOlor());
        assertEquals(now[2], edit.isShowGPS());
    }

    /** Report settings: header and footer typed in the text dialog; the icon picked in the gallery, shown rounded. */
    @Test
    public void reportHeaderFooterAndIcon() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setReport).performClick();
        IRSettingReport report = Robolectric.buildActivity(IRSettingReport.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        type(report, R.id.Repprt_head_item, "North plant survey");
        type(report, R.id.Repprt_footer_item, "Checked by R. Ode");
        // Each row shows the typed text and stores it.
        assertEquals("North plant survey", text(report, R.id.Report_headtext));
        assertEquals("Checked by R. Ode", text(report, R.id.Report_footertext));
        assertEquals("North plant survey", prefs().getHeadStr());
        assertEquals("Checked by R. Ode", prefs().getFooterStr());

        // The gallery holds one picture, a blue square.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "logo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The new media row's DATA column gives a file path; the test writes the PNG there itself,
        // creating the parent folders first.
        Uri picture = report.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor row = report.getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Turning the icon switch on stores it and starts a chooser that wraps an image
        // GET_CONTENT request.
        report.findViewById(R.id.Report_enableico).performClick();
        assertTrue(prefs().getEnableico());
        Intent chooser = shadowOf(report).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A picker that hands back no document gives no icon; the icon row asks again.
        shadowOf(report).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // The plain media content Uri leaves the icon path empty.
        assertEquals("", prefs().getIcoPath());
        report.findViewById(R.id.Repprt_ico_item).performClick();
        chooser = shadowOf(report).getNextStartedActivityForResult().intent;
        // A documents-provider Uri built as "image:" plus the media row's id, under the media
        // documents authority; the report screen resolves it to the file path.
        shadowOf(report).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(
                "com.android.providers.media.documents", "image:" + ContentUris.parseId(picture))));
        shadowOf(Looper.getMainLooper()).idle();
        // It resolves to the same file as the DATA column read above.
        assertEquals(path, prefs().getIcoPath());

        Bitmap shown = waitForPicture((ImageView) report.findViewById(R.id.Report_icoimage), Color.BLUE);
        // The corner pixel is transparent because the icon is shown rounded.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
    }

    /** A screen listens to the orientation sensor until it is closed. */
    @Test
    public void closedScreenLeavesTheOrientationSensor() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // One accelerometer is registered, so the screen has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Exactly one listener while the screen is open, and none once it is destroyed.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        settings.pause().stop().destroy();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    private static IRPrefsClass prefs() {
        return IRPrefsClass.getInstance();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app started as a user does; then the left menu's "Settings". */
    private ActivityController<SettingActivity> openSettingsFromMenu() {
        // Kept in the field so that backToMain and @After can reach the main screen.
        main = Start.mainScreen();
        main.get().findViewById(R.id.main_top_menu).performClick();
        main.get().findViewById(R.id.left_settings).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Paused and stopped but not destroyed, as when another screen covers it.
        main.pause().stop();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /** Back from a settings screen to the main screen, which shows the next frame. */
    private void backToMain(ActivityController<? extends Activity> screen) {
        // Lifecycle order on returning: the settings screen pauses, the main screen restarts and
        // resumes, and only then is the settings screen stopped and destroyed.
        screen.get().onBackPressed();
        screen.pause();
        main.restart().start().resume();
        screen.stop().destroy();
        // A frame after resume shows that the main screen's live view runs again.
        assertTrue(CameraStandIn.nextFrame());
    }

    /** Picks an entry of a My_Combox's drop-down list. */
    private static void choose(Activity a, int combo, int index) {
        a.findViewById(combo).performClick();
        // The drop-down opens as a popup window whose content view is the ListView.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, index, 0);
    }

    /** Takes a photo on the live view and opens it in the editor. */
    private static IREditActivity editPhoto(Activity m) {
        m.findViewById(R.id.main_bottom_record).performClick();
        String photo = prefs().getLastPhotoPath();
        // The path is the failure message, so a missing file shows where it was expected.
        assertTrue(photo, new File(photo).exists());
        return Robolectric.buildActivity(IREditActivity.class,
                new Intent(m, IREditActivity.class).putExtra("FilePath", photo)).setup().get();
    }

    /** Opens a row's text dialog, types the text and presses OK. */
    private static void type(Activity a, int row, String value) {
        a.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_info)).setText(value);
        dialog.findViewById(R.id.editText_ok).performClick();
    }

    private static void tapItem(Dialog dialog, String name) {
        ListView list = (ListView) dialog.findViewById(R.id.file_dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The folder dialog's adapter holds plain names, compared as strings.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Row i's colour dialog: a touch on the disc at (x, y) radii from its centre, unless null; then the button. */
    private static void pickColor(ListView list, int i, float[] at, int button) {
        // Passes the row view itself, so the click listener receives it.
        list.performItemClick(list.getChildAt(i), i, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View disc = dialog.findViewById(R.id.mycolor);
        // Radius is half the smaller side. For example, a 200 × 300 disc gives r = 100, so {1, 0}
        // hits (200, 150), the right edge at mid-height.
        float r = Math.min(disc.getWidth(), disc.getHeight()) / 2f;
        if (at != null) {
            tap(disc, disc.getWidth() / 2f + at[0] * r, disc.getHeight() / 2f + at[1] * r);
        }
        dialog.findViewById(button).performClick();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent; the colour checks rely on the disc taking its colour from it.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    /**
     * Glide decodes on threads of its own and posts to the main thread; returns the picture shown
     * once its centre has the given colour.
     */
    private static Bitmap waitForPicture(ImageView view, int centre) throws InterruptedException {
        for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // getCurrent unwraps container drawables to the layer being shown.
            Drawable d = view.getDrawable() == null ? null : view.getDrawable().getCurrent();
            if (d instanceof GlideBitmapDrawable) {
                Bitmap shown = ((GlideBitmapDrawable) d).getBitmap();
                // The centre pixel is checked because the rounded shape clears the corners.
                if (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == centre) {
                    return shown;
                }
            }
            // Gives Glide's threads time to decode before the main looper is idled again.
            Thread.sleep(10);
        }
        throw new AssertionError("the picture is not shown: " + view.getDrawable());
    }
}
