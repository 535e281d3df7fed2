/*
 * Robolectric tests of IREditActivity. Before each test, saveImage has a ThermalImaeView on a
 * plain host activity connect to CameraStandIn, add a point and a rectangle, take one frame and
 * save IR_1.jpg (and its .hir) in the default folder; it then unplugs the camera and registers the
 * test on EventBus. Each test opens the editor either through the viewer's edit button or directly
 * with a "FilePath" intent on the .hir. It drives the editor through tool-button clicks and
 * touches given in image columns and rows, which are converted to screen coordinates, and idles
 * the main looper after each action. Results are read from the edit view's objects, the object
 * list, dialogs and popups, FileUpdateEvents collected by onUpdate, and the file read back through
 * the SeekSDK singleton.
 */
package com.norribex.smartthermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norribex.bean.FileUpdateEvent;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IREllipseObj;
import com.norribex.ui.irimage.IRLineObj;
import com.norribex.ui.irimage.IRObjType;
import com.norribex.ui.irimage.IRPointObj;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.IR_UserData_tools;
import com.norribex.ui.irimage.IR_User_SaveData;
import com.norribex.ui.irimage.Ir_Temp_obj;
import com.norribex.ui.irimage.ThermalImaeView;
import com.norribex.ui.irimage.ThermalImageEditView;
import com.norribex.util.IRPrefsClass;
import com.norribex.view.HorizontalListView;
import com.velvonex.usb.seek.CameraStandIn;
import com.velvonex.usb.seek.SeekSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's jobs, on an image that the live view saved from the camera stand-in with a point and
 * an area, opened from the viewer's edit button or with the intent that button builds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IREditActivityTest {

    /**
     * The saved image's .jpg path, and its .hir twin made by replacing ".jpg".
     */
    private String jpg, hir;
    private FileIRShowAcitvity viewer;
    /**
     * Kept only when the editor is opened from the viewer, so that savesObjectsAndViewerRedraws
     * can deliver the editor's result to the viewer for that same intent.
     */
    private Intent editIntent;
    private IREditActivity editor;
    private ThermalImageEditView image;
    /**
     * Filled by onUpdate while the test is registered on EventBus (from saveImage until
     * unregister).
     */
    private final List<FileUpdateEvent> updates = new ArrayList<>();

    @Subscribe
    public void onUpdate(FileUpdateEvent e) {
        updates.add(e);
    }

    /**
     * The live view takes a photo with a point and an area, as the main screen's photo button has
     * it do; then the camera is unplugged.
     */
    @Before
    public void saveImage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThermalImaeView live = new ThermalImaeView(host);
        host.setContentView(live);
        CameraStandIn.plugIn(host);
        // The camera is plugged in before ConnectDevice, so that ConnectDevice finds it.
        live.ConnectDevice();
        IRPointObj point = new IRPointObj();
        // The point at column 100, row 70; opensSavedImageWithItsObjects reads the temperature at
        // these coordinates.
        point.setPoint(100, 70);
        live.AddDrawObj(point);
        IRRectObj rect = new IRRectObj();
        // The area spans columns 20–90 and rows 20–60, so the tap at (55, 40) in
        // objectInfoShowsAndDeletes lands inside it.
        rect.setRect(20, 20, 90, 60);
        live.AddDrawObj(rect);
        // A frame must have arrived before SaveImage; it reports success as 1.
        assertTrue(CameraStandIn.nextFrame());
        jpg = IRPrefsClass.getInstance().getDefaulPath() + "IR_1.jpg";
        hir = jpg.replace(".jpg", ".hir");
        assertEquals(1, live.SaveImage(jpg));
        live.onDestroy();
        // With the view destroyed and the camera unplugged, the editor works on the saved file
        // alone.
        CameraStandIn.unplug(host);
        EventBus.getDefault().register(this);
    }

    /** The viewer on the saved file; its edit button opens the editor. */
    private void openFromViewer() {
        viewer = Robolectric.buildActivity(FileIRShowAcitvity.class,
                new Intent().putExtra("filepath", jpg)).setup().get();
        viewer.findViewById(R.id.file_edit_Button).performClick();
        // The edit button's intent is captured before the editor is built from it.
        editIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(IREditActivity.class.getName(), editIntent.getComponent().getClassName());
        open(editIntent);
    }

    /** The editor on the .hir file, as the viewer's edit button opens it. */
    private void open() {
        // Uses the same "FilePath" key, with the .hir path, that the viewer's edit intent carries
        // (see opensSavedImageWithItsObjects).
        open(new Intent(RuntimeEnvironment.getApplication(), IREditActivity.class).putExtra("FilePath", hir));
    }

    private void open(Intent intent) {
        editor = Robolectric.buildActivity(IREditActivity.class, intent).setup().get();
        image = editor.findViewById(R.id.ir_main_image_edit);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the caller's assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger event at image column col, row row. */
    private void touch(int action, float col, float row) {
        // Columns and rows are scaled from the image's size to its display rectangle. For example,
        // with a rectangle from x = 40 to 680 over an image 320 columns wide, column 100 maps to
        // 40 + 100 × 640 / 320 = 240.
        RectF r = image.getDisplayRect();
        float x = r.left + col * r.width() / image.getIrImageWith();
        float y = r.top + row * r.height() / image.getIrImageHight();
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float col, float row) {
        touch(MotionEvent.ACTION_DOWN, col, row);
        touch(MotionEvent.ACTION_UP, col, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single move jumps straight to the end point before the finger lifts.
     */
    private void drag(float col0, float row0, float col1, float row1) {
        touch(MotionEvent.ACTION_DOWN, col0, row0);
        touch(MotionEvent.ACTION_MOVE, col1, row1);
        touch(MotionEvent.ACTION_UP, col1, row1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListAdapter objectList() {
        return ((HorizontalListView) editor.findViewById(R.id.ir_edit_DataView)).getAdapter();
    }

    /** The user data that the file holds now, read back as the editor reads it. */
    private IR_User_SaveData savedObjects(String path) {
        SeekSDK sdk = SeekSDK.getInstance();
        // The editor's image is closed first, so that the SDK can open the given path.
        image.CloseImage();
        assertTrue(sdk.OpenIRFile(path));
        sdk.CloseIRFile();
        // The user bytes are read after CloseIRFile, so this relies on the SDK still holding them
        // once the file is closed.
        return IR_UserData_tools.BytesToUserObj(sdk.getUserbyte());
    }

    @Test
    public void opensSavedImageWithItsObjects() {
        openFromViewer();
        assertEquals(hir, editIntent.getStringExtra("FilePath"));
        assertFalse(editor.isFinishing());
        assertTrue(image.getDisplayRect().width() > 0);
        assertEquals(1, image.getAllPointObj().size());
        // Two areas: the whole-image Global area at index 0, then the saved rectangle.
        assertEquals(2, image.getAllRectObj().size());
        IRRectObj global = image.getAllRectObj().get(0);
        assertEquals(IRObjType.Global, global.getType());
        assertTrue(global.getTempobj().getMaxTemp() > global.getTempobj().getMinTemp());
        // The objects' temperatures come from the file's values.
        IRPointObj point = image.getAllPointObj().get(0);
        assertEquals(SeekSDK.getInstance().getPointTemp(100, 70), point.getTempobj().getAvgTemp(), 0.01);
        // Its reading is drawn where it stands.
        assertEquals(new PointF(100, 70), point.getTempobj().getAvgTempPoint());
        // The list has three rows: Global, the point and the area.
        assertEquals(3, objectList().getCount());
        assertFalse(((TextView) editor.findViewById(R.id.max_span)).getText().toString().isEmpty());
    }

    @Test
    public void switchesBetweenImageAndPhoto() {
        // A photo that an earlier edit added to the file.
        Bitmap added = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // A 32×24 bitmap; the height of 24 checked later identifies it as the shown photo.
        assertTrue(SeekSDK.getInstance().AddPhotoFile(hir, added));
        open();
        View modes = editor.findViewById(R.id.main_bottom_mode_rl);
        ImageView photo = editor.findViewById(R.id.ir_main_image_visible);
        click(R.id.edit_image_tool1);
        assertEquals(View.VISIBLE, modes.getVisibility());
        click(R.id.image_show_mode2);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        // Photo mode shows the file's own photo, and the thermal image is hidden.
        assertEquals(24, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        click(R.id.image_show_mode1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, photo.getVisibility());
        click(R.id.edit_image_tool1);
        assertEquals(View.GONE, modes.getVisibility());
    }

    @Test
    public void addsPhotoFromCameraOrGallery() throws Exception {
        open();
        click(R.id.edit_image_tool1);
        // No photo yet: photo mode offers to add one. The camera asks for its permission first,
        // then gets a file in the picture folder to write.
        click(R.id.image_show_mode2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // Without the permission, choosing the camera only requests it.
        assertEquals(android.Manifest.permission.CAMERA,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Granted, the camera opens for the choice made; here it is closed and chosen again.
        editor.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(editor).getNextStartedActivity().getAction());
        // Now that the permission is granted, choosing the camera again opens it directly, and the
        // capture intent names a file-provider .jpg as its output.
        click(R.id.image_show_mode2);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.norribex.smartthermal.fileprovider", out.getAuthority());
        assertTrue(out.getPath().endsWith(".jpg"));
        // A cancelled capture adds no photo, so the photo view stays hidden.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
        ImageView photo = editor.findViewById(R.id.ir_main_image_visible);
        assertEquals(View.GONE, photo.getVisibility());

        // The gallery hands back a picture, which the file takes as its photo.
        click(R.id.image_show_mode2);
        ShadowDialog.getLatestDialog().findViewById(R.id.addirPhoto).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = new File(editor.getCacheDir(), "picked.jpg");
        Bitmap gallery = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        gallery.eraseColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(picked)) {
            gallery.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The gallery result is a file URI to a 64×48 JPEG; the displayed height of 48 shows that
        // this picture was taken.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        assertTrue(picked.exists());
        click(R.id.image_show_mode1);
        // Drawing an area gives the file a change, so the save tool writes it and the photo can be
        // checked in both files.
        click(R.id.edit_image_tool3);
        click(R.id.finger_area_rl);
        drag(110, 20, 180, 60);
        click(R.id.edit_image_tool4);

        // The file holds the photo now, its .jpg twin too, and keeps it through a saved edit.
        SeekSDK sdk = SeekSDK.getInstance();
        image.CloseImage();
        for (String path : new String[]{hir, jpg}) {
            assertTrue(sdk.OpenIRFile(path));
            // Both the .hir and the .jpg now hold the 48-pixel-high photo.
            assertEquals(48, sdk.getUserBmp().getHeight());
            sdk.CloseIRFile();
        }
    }

    @Test
    public void changesPalette() {
        // The main screen beneath sends the palette previews of each frame, the opened file's too.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        open();
        click(R.id.edit_image_tool2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_bottom_rv_rl).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.main_bottom_rv);
        // The palette strip holds ten entries.
        assertEquals(10, strip.getAdapter().getItemCount());
        // Copies are taken before the change, so the comparisons below cannot see the changed
        // bitmaps through a shared reference.
        Bitmap bar = image.getIRColorImage().copy(Bitmap.Config.ARGB_8888, false);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        View item = strip.findViewHolderForAdapterPosition(3).itemView;
        long now = SystemClock.uptimeMillis();
        // A tap 5 pixels inside the fourth item (adapter position 3).
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, item.getLeft() + 5, item.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The image's palette index becomes the tapped position, and both the color bar and the
        // shown image change.
        assertEquals(3, image.getIRColor());
        ImageView colorBar = editor.findViewById(R.id.IRColorview);
        assertFalse(bar.sameAs(((BitmapDrawable) colorBar.getDrawable()).getBitmap()));
        assertFalse(shown.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void drawsWithEachTool() {
        open();
        click(R.id.edit_image_tool3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_bottom_finger_rl).getVisibility());
        // A tool armed and the panel closed: opened again, the tool arms again.
        click(R.id.finger_point_rl);
        // Closing the finger panel disarms the armed tool, leaving the draw mode at None.
        click(R.id.edit_image_tool3);
        assertEquals(IRObjType.None, image.getDrawMode());
        click(R.id.edit_image_tool3);
        click(R.id.finger_point_rl);
        assertEquals(IRObjType.Point, image.getDrawMode());
        tap(150, 100);
        click(R.id.finger_line_rl);
        drag(10, 120, 120, 120);
        click(R.id.finger_area_rl);
        drag(110, 20, 180, 60);
        click(R.id.finger_ellipse_rl);
        drag(150, 110, 170, 125);
        // The mode is None after the last shape, so each tool is re-armed before its shape.
        assertEquals(IRObjType.None, image.getDrawMode());
        assertEquals(2, image.getAllPointObj().size());
        assertEquals(1, image.getAllLineObj().size());
        // Counts include the saved objects: two points (saved and tapped), and three areas
        // (Global, saved and new). With one line and one ellipse, the list has 1 + 2 + 1 + 2 + 1 =
        // 7 rows.
        assertEquals(3, image.getAllRectObj().size());
        assertEquals(1, image.getAllEllipseObj().size());
        assertEquals(7, objectList().getCount());
        // Index 2 is the newly drawn area; its right edge lands on the drag's end column, 180.
        IRDrawBaseObj area = image.getAllRectObj().get(2);
        assertEquals(180, ((IRRectObj) area).getRight(), 0.5);
        assertTrue(area.getTempobj().getMaxTemp() >= area.getTempobj().getAvgTemp());
        assertTrue(area.getTempobj().getAvgTemp() >= area.getTempobj().getMinTemp());
    }

    @Test
    public void objectInfoShowsAndDeletes() {
        open();
        // Index 1 is the saved area; index 0 is Global.
        IRRectObj area = image.getAllRectObj().get(1);
        tap(55, 40);
        // The info dialog appears after a delay, so the test polls it for up to 3 s of wall time.
        long end = System.currentTimeMillis() + 3000;
        Dialog info = null;
        while (System.currentTimeMillis() < end && (info == null || !info.isShowing())) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            info = ShadowDialog.getLatestDialog();
        }
        assertTrue(info != null && info.isShowing());
        assertEquals(area.getName(), ((TextView) info.findViewById(R.id.ir_edit_info_title)).getText().toString());
        // Max, min, average and mark, each shown as the object has it and turned over by a tap.
        GridView grid = info.findViewById(R.id.ir_Eidt_info_GridView);
        Ir_Temp_obj t = area.getTempobj();
        boolean[] shown = {t.isShowMaxTemp(), t.isShowMinTemp(), t.isShowAvgTemp(), t.isShowMark()};
        CheckBox[] boxes = new CheckBox[4];
        // The grid's first three cells are max, min and average; the mark checkbox sits outside
        // the grid.
        for (int i = 0; i < 3; i++) {
            boxes[i] = grid.getChildAt(i).findViewById(R.id.ir_edit_obj_show_CheckBox);
        }
        boxes[3] = info.findViewById(R.id.ir_edit_info_mark);
        for (CheckBox box : boxes) {
            box.performClick();
        }
        boolean[] now = {t.isShowMaxTemp(), t.isShowMinTemp(), t.isShowAvgTemp(), t.isShowMark()};
        for (int i = 0; i < 4; i++) {
            // Each tap inverts that flag on the area's temperature object, and the box shows the
            // new value.
            assertEquals(!shown[i], now[i]);
            assertEquals(now[i], boxes[i].isChecked());
        }

        info.findViewById(R.id.ir_edit_obj_show_DEl).performClick();
        assertFalse(info.isShowing());
        // After the delete, only Global remains among the areas, and the list has two rows (Global
        // and the point).
        assertEquals(1, image.getAllRectObj().size());
        assertEquals(2, objectList().getCount());
        click(R.id.edit_image_tool4);
        // The saved file holds one user object (the point), down from the two that
        // backWithChangesAsks finds without a save.
        assertEquals(1, savedObjects(hir).getUerObj().size());
    }

    @Test
    public void spotPopupTogglesWholeImageTemps() {
        open();
        IRRectObj global = image.getAllRectObj().get(0);
        click(R.id.actionbar_RightButton);
        PopupWindow spot = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(spot.isShowing());
        // The popup's checkboxes act on the Global area's flags, starting from average shown.
        assertTrue(global.getTempobj().isShowAvgTemp());
        ((CheckBox) spot.getContentView().findViewById(R.id.spot_avg)).performClick();
        assertFalse(global.getTempobj().isShowAvgTemp());
        ((CheckBox) spot.getContentView().findViewById(R.id.spot_max)).performClick();
        assertFalse(global.getTempobj().isShowMaxTemp());
        // A second click on the same button closes the popup.
        click(R.id.actionbar_RightButton);
        assertFalse(spot.isShowing());
    }

    @Test
    public void savesObjectsAndViewerRedraws() {
        openFromViewer();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The viewer's page before the edit, kept so a rebuilt page can be told apart from it
        // afterwards.
        View page = pager.getChildAt(0);
        // Nothing changed: the save tool writes nothing.
        click(R.id.edit_image_tool4);
        // With nothing changed, the save tool neither writes nor posts an event.
        assertTrue(updates.isEmpty());

        click(R.id.edit_image_tool3);
        click(R.id.finger_point_rl);
        tap(150, 100);
        click(R.id.edit_image_tool4);
        // One event carrying the .hir path, and the editor's result set to OK.
        assertEquals(1, updates.size());
        assertEquals(hir, updates.get(0).getPath());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Both files gain the tapped point, giving two points each.
        for (String path : new String[]{hir, jpg}) {
            IR_User_SaveData data = savedObjects(path);
            int points = 0;
            for (IRDrawBaseObj obj : data.getUerObj()) {
                points += obj.getType() == IRObjType.Point ? 1 : 0;
            }
            assertEquals(2, points);
        }

        shadowOf(viewer).receiveResult(editIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Handing the editor's OK result to the viewer makes it rebuild the page, so child 0 is a
        // new view.
        assertNotSame(page, pager.getChildAt(0));
    }

    @Test
    public void backWithChangesAsks() {
        open();
        click(R.id.edit_image_tool3);
        click(R.id.finger_point_rl);
        tap(150, 100);
        // The key goes straight to onKeyDown; with a change pending, the save-change dialog opens
        // and the editor stays open.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(editor.getString(R.string.save_change),
                ((TextView) ask.findViewById(R.id.family_text)).getText().toString());
        assertFalse(editor.isFinishing());
        // "No" discards: the editor finishes, no event is posted, and the file still holds its two
        // original user objects.
        ask.findViewById(R.id.family_no).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(updates.isEmpty());
        assertEquals(2, savedObjects(hir).getUerObj().size());

        // Without changes, back leaves at once.
        open();
        editor.findViewById(R.id.actionbar_LeftButton).performClick();
        assertTrue(editor.isFinishing());
    }

    /**
     * An ellipse tapped at the top starts 5 wide and as high as the top allows; one whose bottom
     * handle is dragged past the image ends at the image's bottom, its top staying put.
     */
    @Test
    public void ellipsesStayInTheImage() {
        open();
        click(R.id.edit_image_tool3);
        click(R.id.finger_ellipse_rl);
        tap(100, 2);
        IREllipseObj top = image.getAllEllipseObj().get(0);
        // A tap centred two rows from the top gives a width of 5 and a height of 2, limited by the
        // top edge.
        assertEquals(5, top.getCircleW(), 0.01);
        assertEquals(2, top.getCircleH(), 0.01);

        click(R.id.finger_ellipse_rl);
        drag(100, 100, 110, 120);
        // box is read again after the next drag, so this relies on getRect returning the ellipse's
        // own rectangle rather than a copy.
        RectF box = image.getAllEllipseObj().get(1).getRect();
        // The drag from (100, 100) to (110, 120) spans rows 80 to 120 about row 100, so the bottom
        // is 120 and the top is 80.
        assertEquals(120, box.bottom, 0.01);
        // Starting at row 118 grabs the bottom handle; dragging it past the image clamps the
        // bottom to the image height while the top stays at 80.
        drag(100, 118, 100, image.getIrImageHight());
        assertEquals(80, box.top, 0.01);
        assertEquals(image.getIrImageHight(), box.bottom, 0.01);
    }

    /** With lines held to the axes, dragging a line's start turns it about its end, which stays. */
    @Test
    public void lineHeldToAxesKeepsItsEnd() {
        open();
        image.setLindeMode(true);
        click(R.id.edit_image_tool3);
        click(R.id.finger_line_rl);
        drag(10, 120, 120, 120);
        // Dragging the start from (10, 120) to (115, 90) is 5 columns and 30 rows from the end at
        // (120, 120), so the line is held vertical: the start's column becomes the end's, 120, and
        // its row stays 90.
        drag(10, 120, 115, 90);
        IRLineObj line = image.getAllLineObj().get(0);
        assertEquals(120, line.getEndX(), 0.01);
        assertEquals(120, line.getEndY(), 0.01);
        assertEquals(120, line.getStartX(), 0.01);
        assertEquals(90, line.getStartY(), 0.01);
    }

    /** Areas that a caller lays over the image stay as given, however often the view draws. */
    @Test
    public void overlaidAreasStayAsGiven() {
        open();
        RectF given = new RectF(10, 20, 60, 50);
        // One area labelled "A" is passed in the caller's own RectF.
        image.drawRect(Arrays.asList(given), Arrays.asList("A"));
        Canvas canvas = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            image.draw(canvas);
        }
        // Compared with a new RectF of the same values, because given itself would change if
        // drawing altered it.
        assertEquals(new RectF(10, 20, 60, 50), given);
    }

}
