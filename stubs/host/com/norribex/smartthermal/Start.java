package com.norribex.smartthermal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.velvonex.usb.seek.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric as a user does, with the camera stand-in
 * (ShadowSeekSDK). It opens the manifest's launcher screen, grants what the screens ask for, follows
 * them to the main screen, plugs the camera in and lets the live view run; then it prints the screen
 * that is up and what the live view shows, and writes a PNG of the screen (target/start.png, or
 * -Dstart.png=FILE). Surefire's default test names don't match this class, so it runs only when
 * named: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private static ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        Activity screen = mainScreen().get();
        for (int i = 0; i < 27; i++) {
            CameraStandIn.nextFrame();
        }
        TextView max = screen.findViewById(R.id.max_span), min = screen.findViewById(R.id.min_span);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Live view: max " + max.getText() + ", min " + min.getText());

        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /**
     * Starts the launcher screen, grants what is asked and follows the screens to the main one;
     * then plugs the camera in and returns the main screen with the first frame shown.
     */
    public static ActivityController<? extends Activity> mainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        answered = null;
        ActivityController<? extends Activity> screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 50 && !(screen.get() instanceof MainActivity); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            grant(screen.get());
            Intent next = nextScreen(screen.get());
            if (next != null) {
                screen = open(next);
            }
        }
        grant(screen.get());
        CameraStandIn.plugIn(app);
        CameraStandIn.nextFrame();
        return screen;
    }

    /** Answers the screen's last permission request, if it is new, as a user granting it. */
    public static void grant(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /**
     * The next screen of the app that this one started; what it started for other apps (the
     * permission dialog, answered by grant) is passed over.
     */
    public static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(from.getPackageName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
