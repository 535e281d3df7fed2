/*
 * End-to-end tests of the app's update check against a local UpdateServer that serves files from a
 * temporary folder. setUp starts the server on a free port and installs a ProxySelector that
 * routes only the update URL's host and port to it; tearDown puts back the default selector and
 * stops the server. Each test first calls publish to write a release description and apk, then
 * runs AppUdata_Dialog and uses waitFor to poll for dialogs and started activities while idling
 * the main looper.
 */
package com.norribex.updataapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import com.norribex.smartthermal.R;
import com.norribex.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check against UpdateServer. The app asks R.string.app_updata_url (localhost:8765);
 * the test's ProxySelector sends that address to the server it started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Holds the folder the server publishes from, so each test starts with an empty release.
     */
    @Rule
    public TemporaryFolder release = new TemporaryFolder();

    /**
     * Captured when the test instance is created, so tearDown can restore the JVM-wide selector
     * for later tests.
     */
    private final ProxySelector defaultProxy = ProxySelector.getDefault();
    private HttpServer server;
    private Activity activity;
    /**
     * Read from the package manager so a test can publish a release one above, or equal to, the
     * installed version.
     */
    private int versionCode;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // Each test has its own external storage; the app reads the folder once per process.
        UpdateManager.filedir = Environment.getExternalStorageDirectory();
        // Port 0 asks the system for a free port; the real port is read back to build the proxy.
        server = UpdateServer.start(0, release.getRoot());
        final URI updateUrl = URI.create(activity.getString(R.string.app_updata_url));
        final Proxy toServer = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost",
                server.getAddress().getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only requests whose host and port both match the update URL go through the
                // proxy; any other address connects directly.
                boolean updateServer = uri.getHost().equals(updateUrl.getHost()) && uri.getPort() == updateUrl.getPort();
                return Collections.singletonList(updateServer ? toServer : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(defaultProxy);
        server.stop(0);
    }

    /**
     * The notes value is written raw into a properties file, so an escaped backslash-n in the Java
     * source arrives as a properties escape and loads as a real newline.
     */
    private void publish(String versionName, int code, String notes, String apk, byte[] content) throws IOException {
        Files.write(new File(release.getRoot(), "release.properties").toPath(),
                ("versionName=" + versionName + "\nversionCode=" + code + "\nnotes=" + notes + "\napk=" + apk + "\n")
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(release.getRoot(), apk).toPath(), content);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; each round idles the main looper so
        // results posted there can run. If the condition still fails, the test fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The latest-dialog lookup keeps returning the last dialog shown, so passing the previous one
     * makes the wait hold until a new dialog appears; null waits for the first.
     */
    private static AlertDialog waitForDialogAfter(final AlertDialog previous) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[20000];
        // A fixed seed makes the apk content repeatable, and 20000 bytes gives a download long
        // enough to report progress.
        new Random(8).nextBytes(apk);
        publish("9.9", versionCode + 1, "Faster start\\nNew palettes", "smartthermal-9.9.apk", apk);

        new AppUdata_Dialog(activity).Updata();
        AlertDialog notice = waitForDialogAfter(null);
        String message = shadowOf(notice).getMessage().toString();
        assertTrue(message, message.contains("9.9") && message.contains("Faster start\nNew palettes"));

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog download = waitForDialogAfter(notice);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "smartthermal-9.9.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
        assertFalse(download.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(activity, "com.norribex.smartthermal.fileprovider", saved),
                install.getData());

        // A second check offers the same release again; declining it must close the dialog without
        // opening another or starting any activity.
        new AppUdata_Dialog(activity).Updata();
        AlertDialog again = waitForDialogAfter(download);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutCheckSaysUpToDate() throws Exception {
        publish("1.0", versionCode, "", "smartthermal-1.0.apk", new byte[]{1});

        // The versionCode matches the installed one, so the about check reports that the app is
        // current.
        new AppUdata_Dialog(activity).Updata(true);
        AlertDialog answer = waitForDialogAfter(null);
        assertEquals(activity.getString(R.string.about_new), shadowOf(answer).getMessage().toString());
    }

    @Test
    public void aboutCheckShowsErrorWhenServerIsDown() throws Exception {
        // Stopping the server before the check makes the connection fail, so the error message is
        // expected.
        server.stop(0);

        new AppUdata_Dialog(activity).Updata(true);
        AlertDialog answer = waitForDialogAfter(null);
        assertEquals(activity.getString(R.string.about_newerr), shadowOf(answer).getMessage().toString());
    }
}
