package com.norribex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.smartthermal.R;
import com.velvonex.player.MyMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The host has no decoder: its MediaPlayer stand-in plays the length registered for a file and
 * moves the position with the test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoViewTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A player on screen that was handed a video of 1:23.5. */
    private static PlayVideoView playing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getFilesDir(), "20240102120000.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(83500, 50));
        PlayVideoView view = new PlayVideoView(activity);
        activity.setContentView(view);
        view.setVideoSource(video.getPath());
        return view;
    }

    @Test
    public void playsVideoWithTimeAndProgressUntilItEnds() {
        PlayVideoView view = playing();
        TextView time = view.findViewById(R.id.timeshow);
        ProgressBar progress = view.findViewById(R.id.videoprogress);
        idle(50);
        assertTrue(view.isPlaying());
        assertEquals(83500, progress.getMax());
        idle(2000);
        assertEquals("00:02/01:23", time.getText().toString());
        // The label and the bar are refreshed every 100 ms.
        assertEquals(2000, progress.getProgress(), 100);

        // A tap on the button pauses, another goes on.
        view.findViewById(R.id.playbuttom).performClick();
        assertFalse(view.isPlaying());
        view.findViewById(R.id.playbuttom).performClick();
        assertTrue(view.isPlaying());

        idle(82000);
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isPlaying());
    }

    /** Dragging the bar to three quarters and letting go goes on from there. */
    @Test
    public void draggingTheBarSeeks() {
        PlayVideoView view = playing();
        idle(1000);
        View bar = view.findViewById(R.id.videoprogress);
        float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle(50);
        assertEquals(62625, ((MyMediaPlayer) view.findViewById(R.id.myPlayer)).getCurrentPosition(), 1000);
    }
}
