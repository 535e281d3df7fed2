/*
 * Robolectric tests that have the main screen take a photo, add a folder and three more files
 * beside it, and open the file list through the left menu; they then check the listing, folder
 * navigation, back handling, and the viewer's paging, info, delete, share and PDF opening. Each
 * screen is built from the intent that the screen before it started, through openList and
 * openViewer, and is recorded in opened so that leaveBus can take it off the default EventBus.
 * Results from background threads are waited for in one of two ways: polling with await, which
 * also runs the main looper, or joining threads found by class name or stack contents.
 */
package com.norribex.smartthermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.PhtotView.PhotoView;
import com.norribex.util.IRPrefsClass;
import com.norribex.view.IrFileInfo;
import com.norribex.view.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The file list from the main screen's left menu and the viewer it opens, on a photo that the
 * camera stand-in took through the live view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListViewerTest {

    /**
     * Every screen a test builds, in the order built; leaveBus walks this list after each test.
     */
    private final List<Object> opened = new ArrayList<>();
    /**
     * Set by openList: the main screen's last photo, and the path made from it by replacing ".jpg"
     * with ".hir", so a.jpg pairs with a.hir.
     */
    private File jpg, hir;

    /** The screens stay up (the main screen's end ends the process); they leave the bus. */
    @After
    public void leaveBus() {
        for (Object screen : opened) {
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
    }

    /**
     * Polls at most 1000 times, 10 ms apart (about 10 s), and idles the main looper on each pass
     * so that results posted from background threads reach the views. It returns the final state
     * rather than failing, so each caller chooses what to assert.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    /**
     * The grid adapter's file names in adapter order, which is the order every listing assertion
     * compares against.
     */
    private static List<String> names(FilelisActivity list) {
        GridView gv = list.findViewById(R.id.file_gv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            names.add(((IrFileInfo) gv.getAdapter().getItem(i)).getFileName());
        }
        return names;
    }

    private static void awaitNames(FilelisActivity list, String... names) throws InterruptedException {
        // A timeout is ignored here on purpose; the assertEquals that follows then fails with both
        // lists shown.
        await(() -> names(list).equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), names(list));
    }

    /**
     * The live view takes a photo (a .jpg with its .hir twin) beside a folder, a video, a PDF and
     * a text file; the left menu's "Photo" opens the file list.
     */
    private FilelisActivity openList() throws Exception {
        MainActivity main = (MainActivity) Start.mainScreen().get();
        opened.add(main);
        // Clicking the record button takes the photo whose path then becomes getLastPhotoPath.
        main.findViewById(R.id.main_bottom_record).performClick();
        String dir = IRPrefsClass.getInstance().getDefaulPath();
        jpg = new File(IRPrefsClass.getInstance().getLastPhotoPath());
        hir = new File(jpg.getPath().replace(".jpg", ".hir"));
        assertTrue(jpg.exists() && hir.exists());
        File sub = new File(dir, "Sub");
        // mkdir must succeed, so the Sub folder must not exist yet; the same holds for the three
        // files created below.
        assertTrue(sub.mkdir());
        // A copy of the photo, which makes b.bmp the only entry that Sub lists later.
        Files.copy(jpg.toPath(), new File(sub, "b.bmp").toPath());
        for (String name : new String[]{"v.mp4", "x.pdf", "n.txt"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        main.findViewById(R.id.left_photo).performClick();
        // Start.nextScreen(main) supplies the intent that the left-menu click started, and the
        // list is built from it.
        FilelisActivity list = Robolectric.buildActivity(FilelisActivity.class, Start.nextScreen(main)).setup().get();
        opened.add(list);
        // The expected listing is in name order and shows the .hir rather than its .jpg, with no
        // entry for n.txt.
        awaitNames(list, hir.getName(), "Sub", "v.mp4", "x.pdf");
        return list;
    }

    private FileIRShowAcitvity openViewer(FilelisActivity list, String name) {
        GridView gv = list.findViewById(R.id.file_gv);
        // The position is the file's index in the adapter, and the same number is passed as the
        // item id.
        int pos = names(list).indexOf(name);
        gv.performItemClick(gv.getChildAt(pos), pos, pos);
        Intent intent = Start.nextScreen(list);
        assertEquals(FileIRShowAcitvity.class.getName(), intent.getComponent().getClassName());
        FileIRShowAcitvity viewer = Robolectric.buildActivity(FileIRShowAcitvity.class, intent).setup().get();
        opened.add(viewer);
        // Draining the queue here means that a test's later getNextStartedActivity returns only
        // what its own action started.
        while (shadowOf(viewer).getNextStartedActivity() != null) {
            // the main screen's permission requests that the start passed over
        }
        return viewer;
    }

    private static String title(FileIRShowAcitvity viewer) {
        return ((TextView) viewer.findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** A finger across the pager, from and to fractions of its width. */
    private static void swipe(View pager, float from, float to) {
        // Eleven events (down, nine moves, up), spaced 20 ms apart at mid-height. For a swipe from
        // 0.9 to 0.1 on a 1000-pixel pager, x goes 900, 820, … 100. Idling for a second afterwards
        // lets the pager finish settling on its page.
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = pager.getWidth() * (from + (to - from) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void back(FilelisActivity list) {
        // Only the down event is sent; the tests check the list's reaction to it straight after.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the list's listing threads; what they found waits for the main thread. */
    private static void joinListings() throws InterruptedException {
        // Matches the inner and anonymous classes of FilelisActivity by the "$" in their names and
        // joins each for up to 10 s. The main looper is not run here, so the grid still shows the
        // earlier listing until the caller idles it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(FilelisActivity.class.getName() + "$")) {
                t.join(10000);
            }
        }
    }

    /** A tap before the folder just opened is shown opens the file that the grid shows. */
    @Test
    public void tapBeforeTheNextFolderIsShownOpensTheFileShown() throws Exception {
        FilelisActivity list = openList();
        GridView gv = list.findViewById(R.id.file_gv);
        // Item 1 is the Sub folder, and clicking it starts Sub's listing.
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        joinListings();
        // The main looper has not run since the listing finished, so the grid still shows the top
        // folder; item 0 is therefore the .hir, and the viewer must receive that path.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        assertEquals(hir.getPath(), Start.nextScreen(list).getStringExtra("filepath"));
    }

    /** Back before a big folder is listed: the grid shows the folder that back went to. */
    @Test
    public void backBeforeABigFolderIsListedShowsTheFolderGoneTo() throws Exception {
        FilelisActivity list = openList();
        File sub = new File(hir.getParentFile(), "Sub");
        // 2000 files make Sub's listing long enough that the back below arrives while it is still
        // running.
        for (int i = 0; i < 2000; i++) {
            assertTrue(new File(sub, "p" + i + ".jpg").createNewFile());
        }
        GridView gv = list.findViewById(R.id.file_gv);
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        back(list);
        joinListings();
        ShadowLooper.idleMainLooper();
        // After the late listing is delivered, the top folder must still be shown (the .hir
        // first), not Sub's files.
        assertEquals(hir.getName(), names(list).get(0));
    }

    @Test
    public void listShowsTheFolderInNameOrderAndFoldersOpenInPlace() throws Exception {
        final FilelisActivity list = openList();
        final GridView gv = list.findViewById(R.id.file_gv);
        View photo = gv.getChildAt(0), folder = gv.getChildAt(1), video = gv.getChildAt(2), pdf = gv.getChildAt(3);
        final ImageView thumb = photo.findViewById(R.id.item_imageview);
        // The photo's thumbnail loads asynchronously, so it is polled for.
        assertTrue(await(() -> thumb.getDrawable() != null));
        // Drawables are compared by constant state, because each getDrawable call can return a
        // different instance for the same resource.
        assertEquals(list.getDrawable(R.drawable.folder_icon).getConstantState(),
                ((ImageView) folder.findViewById(R.id.item_imageview)).getDrawable().getConstantState());
        assertEquals(list.getDrawable(R.drawable.pdficon).getConstantState(),
                ((ImageView) pdf.findViewById(R.id.item_imageview)).getDrawable().getConstantState());
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_play).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.video_play).getVisibility());

        gv.performItemClick(folder, 1, 1);
        awaitNames(list, "b.bmp");
        // Opening a folder replaces the grid's contents and starts no screen.
        assertNull(Start.nextScreen(list));
        back(list);
        awaitNames(list, hir.getName(), "Sub", "v.mp4", "x.pdf");
        // The first back goes up to the parent folder; only a second back at the top finishes the
        // list.
        assertFalse(list.isFinishing());
        back(list);
        assertTrue(list.isFinishing());
    }

    @Test
    public void viewerPagesFromTheChosenFileWithItsNameAsTitle() throws Exception {
        FileIRShowAcitvity viewer = openViewer(openList(), "v.mp4");
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The three pages are the .hir, v.mp4 and x.pdf; the folder is not a page, so v.mp4 at
        // list index 2 is page 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("v.mp4", title(viewer));
        // A right-to-left swipe moves to page 2 (x.pdf); the two left-to-right swipes after it go
        // back to page 0, the .hir.
        swipe(pager, 0.9f, 0.1f);
        assertEquals("x.pdf", title(viewer));
        swipe(pager, 0.1f, 0.9f);
        swipe(pager, 0.1f, 0.9f);
        assertEquals(hir.getName(), title(viewer));
    }

    @Test
    public void viewerWithoutAFileCloses() {
        // Built without an intent extra, the viewer finishes during setup.
        FileIRShowAcitvity viewer = Robolectric.buildActivity(FileIRShowAcitvity.class).setup().get();
        opened.add(viewer);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void infoShowsTheFile() throws Exception {
        FileIRShowAcitvity viewer = openViewer(openList(), hir.getName());
        viewer.findViewById(R.id.file_info_Button).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Both expected texts are built from the same string resources the dialog uses, with the
        // size formatted for the viewer's locale.
        assertEquals(viewer.getString(R.string.file_info_name, hir.getName()),
                ((TextView) info.findViewById(R.id.file_info_name)).getText().toString());
        assertEquals(viewer.getString(R.string.file_info_size, Formatter.formatFileSize(viewer, hir.length())),
                ((TextView) info.findViewById(R.id.file_info_size)).getText().toString());
    }

    /**
     * Confirms with the yes button of the dialog that delete opens; the viewer must finish
     * afterwards.
     */
    private static void delete(FileIRShowAcitvity viewer) {
        viewer.findViewById(R.id.file_delete_Button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.family_yes).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Deleting another file leaves the main screen's last photo as it was; the photo goes with its twin. */
    @Test
    public void deleteTakesTheTwinAndTheListRefreshes() throws Exception {
        FilelisActivity list = openList();
        delete(openViewer(list, "x.pdf"));
        awaitNames(list, hir.getName(), "Sub", "v.mp4");
        // Deleting a different file must leave the main screen's last-photo path pointing at the
        // .jpg.
        assertEquals(jpg.getPath(), IRPrefsClass.getInstance().getLastPhotoPath());
        delete(openViewer(list, hir.getName()));
        // Deleting the .hir also removes its .jpg twin, and the list drops the .hir entry.
        assertFalse(hir.exists());
        assertFalse(jpg.exists());
        awaitNames(list, "Sub", "v.mp4");
    }

    private static ResolveInfo app(String pkg, String activity, String label) {
        // A resolve entry for the shadow package manager; nonLocalizedLabel supplies the label the
        // share list shows.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.nonLocalizedLabel = label;
        return info;
    }

    /**
     * The apps that take a file: Bluetooth is offered, a notes app is not; "save to phone" comes
     * last. Bluetooth gets the file itself.
     */
    @Test
    public void shareListsTheAppsAndSaveToPhone() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send,
                Arrays.asList(app("com.example.bt", "com.example.bt.BluetoothOppLauncherActivity", "Bluetooth"),
                        app("com.example.notes", "com.example.notes.NoteActivity", "Notes")));
        FileIRShowAcitvity viewer = openViewer(openList(), hir.getName());
        // The share dialog lists apps on a thread that is found by ShareDialog's class name in its
        // stack; it is joined before the button is pressed.
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(loader.getStackTrace()).contains(ShareDialog.class.getName())) {
                loader.join(5000); // the dialog lists the apps in the background
            }
        }
        viewer.findViewById(R.id.file_share_Button).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        ListView apps = share.findViewById(R.id.shareList);
        ShadowLooper.idleMainLooper();
        // Two rows: Bluetooth, then "save to phone" followed by "(PDF)". The Notes app is not
        // offered.
        assertEquals(2, apps.getChildCount());
        assertEquals("Bluetooth", ((TextView) apps.getChildAt(0).findViewById(R.id.share_item_title)).getText().toString());
        assertEquals(viewer.getString(R.string.share_phone) + "(PDF)",
                ((TextView) apps.getChildAt(1).findViewById(R.id.share_item_title)).getText().toString());

        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertFalse(share.isShowing());
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.bt.BluetoothOppLauncherActivity", sent.getComponent().getClassName());
        // Bluetooth gets the file itself as an image stream: a content URI from the app's file
        // provider whose path ends in the .hir name.
        assertEquals("image/*", sent.getType());
        Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norribex.smartthermal.fileprovider", file.getAuthority());
        assertTrue(file.getPath().endsWith("/" + hir.getName()));
    }

    /** With no app that takes a file, a PDF's share list is empty, and it shows again. */
    @Test
    public void shareWithNoAppsShowsAgain() throws Exception {
        FileIRShowAcitvity viewer = openViewer(openList(), "x.pdf");
        // Opening, checking and cancelling twice shows that the dialog can be shown again after a
        // cancel, with an empty list each time.
        for (int i = 0; i < 2; i++) {
            viewer.findViewById(R.id.file_share_Button).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof ShareDialog && share.isShowing());
            assertTrue(await(() -> ((ListView) share.findViewById(R.id.shareList)).getCount() == 0));
            share.findViewById(R.id.shareCancel).performClick();
        }
    }

    @Test
    public void pdfPageOpensInAPdfViewer() throws Exception {
        FileIRShowAcitvity viewer = openViewer(openList(), "x.pdf");
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        PhotoView page = null;
        // The pager keeps neighbouring pages as children, so the current page is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i).findViewById(R.id.showFileImage);
            }
        }
        final PhotoView shown = page;
        // The PDF page is rendered asynchronously; the tap is sent only once a drawable is
        // present.
        assertTrue(await(() -> shown.getDrawable() != null));
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A down and up 50 ms apart at the page's centre; idling for a second lets the tap's
        // handling run before the started activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        Uri uri = open.getData();
        assertEquals("com.norribex.smartthermal.fileprovider", uri.getAuthority());
        // The PDF is opened with ACTION_VIEW, type application/pdf, through the same file-provider
        // authority.
        assertTrue(uri.getPath().endsWith("/x.pdf"));
    }
}
