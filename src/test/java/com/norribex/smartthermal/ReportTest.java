package com.norribex.smartthermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.norribex.ir.file.image.irdata.IR_Tools;
import com.norribex.ir.file.image.report.ExportPDF;
import com.norribex.ui.irimage.IRPointObj;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.ThermalImaeView;
import com.norribex.util.IRPrefsClass;
import com.velvonex.usb.seek.CameraStandIn;
import com.velvonex.usb.seek.SeekSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * The PDF report: a thermal image saved from the live view with a point and a rectangle, a photo
 * added, opened in the viewer and shared by mail or "save to phone".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    private Application app;
    private String path;
    private IRPointObj point;
    private IRRectObj rect;
    private FileIRShowAcitvity viewer;
    private String text;
    private Set<String> fonts, images;

    /**
     * The live view takes a photo with its objects, as the main screen's photo button has it do;
     * off the main screen the view connects when asked.
     */
    private void saveImage(Location location) throws Exception {
        app = RuntimeEnvironment.getApplication();
        File ico = new File(app.getCacheDir(), "ico.png");
        Bitmap icon = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(ico)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IRPrefsClass.getInstance().SaveIcoPath(ico.getPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThermalImaeView live = new ThermalImaeView(host);
        host.setContentView(live);
        CameraStandIn.plugIn(host);
        live.ConnectDevice();
        point = new IRPointObj();
        point.setPoint(50, 40);
        live.AddDrawObj(point);
        rect = new IRRectObj();
        rect.setRect(20, 20, 120, 100);
        live.AddDrawObj(rect);
        assertTrue(CameraStandIn.nextFrame());
        path = IRPrefsClass.getInstance().getDefaulPath() + "IR_1.jpg";
        assertEquals(1, live.SaveImage(path, location));
        live.onDestroy();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        assertTrue(SeekSDK.getInstance().AddPhotoFile(path, photo));
    }

    /** Opens the image in the viewer, taps share and then the list entry whose name has this text. */
    private void share(String entry) throws Exception {
        viewer = Robolectric.buildActivity(FileIRShowAcitvity.class,
                new Intent(app, FileIRShowAcitvity.class).putExtra("filepath", path)).setup().get();
        viewer.findViewById(R.id.file_share_Button).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.shareList);
        // The share list loads the apps on a thread of its own, started with the viewer.
        for (int i = 0; i < 2000 && shadowOf(list).findIndexOfItemContainingText(entry) < 0; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(entry));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fileExportView).getVisibility());
    }

    /** Waits (bounded) until the export has handed its file on; returns what the viewer started. */
    private Intent exported() throws Exception {
        Intent started = null;
        for (int i = 0; i < 1200 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(viewer).getNextStartedActivity();
        }
        assertEquals(View.GONE, viewer.findViewById(R.id.fileExportView).getVisibility());
        File pdf = new File(path.replace(".jpg", ".pdf"));
        assertTrue(pdf.exists());
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            all.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        text = all.toString();
        PdfDictionary resources = reader.getPageN(1).getAsDict(PdfName.RESOURCES);
        fonts = new TreeSet<>();
        for (PdfName name : resources.getAsDict(PdfName.FONT).getKeys()) {
            fonts.add(resources.getAsDict(PdfName.FONT).getAsDict(name).getAsName(PdfName.BASEFONT).toString());
        }
        images = new TreeSet<>();
        for (PdfName name : resources.getAsDict(PdfName.XOBJECT).getKeys()) {
            PdfStream image = (PdfStream) PdfReader.getPdfObject(resources.getAsDict(PdfName.XOBJECT).get(name));
            images.add(image.getAsNumber(PdfName.WIDTH) + "x" + image.getAsNumber(PdfName.HEIGHT));
        }
        reader.close();
        return started;
    }

    /**
     * Shared by mail, the report has the report settings' header, footer and icon, the thermal
     * image, the photo and the map (what the web view drew) of a south-western place, the general
     * information and the objects' table; the mail gets the image and its report, though the
     * viewer was paged on to another file while the map drew.
     */
    @Test
    public void mailSendsTheImageWithItsReport() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IRPrefsClass.getInstance().SaveHeadStr("Acme Inspections");
        IRPrefsClass.getInstance().SaveFooterStr("Checked by J. Doe");
        IRPrefsClass.getInstance().SaveEnableico(true);
        ActivityInfo mail = new ActivityInfo();
        mail.packageName = "com.example.mail";
        mail.name = "com.example.mail.ComposeMailActivity";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(mail.packageName, mail.name), send);
        Location location = new Location("gps");
        location.setLatitude(-48.5);
        location.setLongitude(-9.25);
        saveImage(location);
        assertTrue(new File(new File(path).getParent(), "z.pdf").createNewFile());

        share("Mail");
        Object map = ReflectionHelpers.getField(ReflectionHelpers.getField(viewer, "mapView"), "webview");
        assertEquals("https://www.google.com/maps/place/-48.5,-9.25", shadowOf((WebView) map).getLastLoadedUrl());
        // The map gets five seconds to draw before the report takes it; the user pages on meanwhile.
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("z.pdf", ((TextView) viewer.findViewById(R.id.actionbar_title)).getText().toString());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        Intent sent = exported();

        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(mail.name, sent.getComponent().getClassName());
        ArrayList<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.get(0).getPath().endsWith("/IR_1.hir"));
        assertTrue(files.get(1).getPath().endsWith("/IR_1.pdf"));

        for (String s : new String[]{"Acme Inspections", "Checked by J. Doe", "IR Image", "User Make Image", "GPS Image",
                "GENERAL INFORMATIONS", "File name: IR_1.hir", "Emissivity value: 0.95", "GPS info: -48.5,-9.25",
                "Max temp value:", "P 1 " + IR_Tools.tempToString(point.getTempobj().getAvgTemp(), 0, 0),
                "R 1", "Max " + IR_Tools.tempToString(rect.getTempobj().getMaxTemp(), 0, 0),
                "Min " + IR_Tools.tempToString(rect.getTempobj().getMinTemp(), 0, 0),
                "Average " + IR_Tools.tempToString(rect.getTempobj().getAvgTemp(), 0, 0)}) {
            assertTrue(s + " in\n" + text, text.contains(s));
        }
        Bitmap ir = BitmapFactory.decodeFile(path);
        assertTrue(images.toString(), images.containsAll(Arrays.asList(
                "40x20", "64x48", "1440x1460", ir.getWidth() + "x" + ir.getHeight())));
        assertEquals("[/Helvetica, /Helvetica-Bold]", fonts.toString());
    }

    /**
     * Without a GPS position no map is loaded and the report has no map, nor the icon that is
     * switched off; "save to phone" opens the report in a PDF viewer, in the unit chosen in the
     * settings. A language other than English writes with the CJK font.
     */
    @Test
    @Config(qualifiers = "de")
    public void withoutGpsNoMapAndSaveToPhoneOpensTheReport() throws Exception {
        IRPrefsClass.getInstance().SaveTempUnit(1);
        saveImage(null);
        share(RuntimeEnvironment.getApplication().getString(R.string.share_phone));
        Object map = ReflectionHelpers.getField(ReflectionHelpers.getField(viewer, "mapView"), "webview");
        assertNull(shadowOf((WebView) map).getLastLoadedUrl());
        Intent opened = exported();

        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        assertTrue(text.contains("GPS info: --"));
        assertTrue(text, text.contains("°F") && !text.contains("°C"));
        assertTrue(text.contains("User Make Image"));
        assertFalse(text.contains("GPS Image"));
        for (String image : images) {
            // No map, and no icon while the report settings' icon switch is off.
            assertFalse(image, image.startsWith("1440x") || image.equals("40x20"));
        }
        assertTrue(fonts.toString(), fonts.contains("/STSong-Light-UniGB-UCS2-H"));
    }

    /** A file name without an extension, exported to a named PDF, gives the report its title. */
    @Test
    public void fileWithoutExtensionGetsItsReport() throws Exception {
        saveImage(null);
        File plain = new File(path.replace(".jpg", ""));
        Files.copy(new File(path).toPath(), plain.toPath());
        String pdf = plain.getPath() + ".pdf";
        final String[] done = new String[1];
        ExportPDF export = new ExportPDF(app);
        export.setExportCallback(p -> done[0] = p);
        export.Export(null, null, plain.getPath(), pdf, null, null);
        for (int i = 0; i < 600 && done[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(pdf, done[0]);
        PdfReader reader = new PdfReader(pdf);
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("IR_1 report"));
        reader.close();
    }
}
