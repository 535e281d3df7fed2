package com.velvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The host has no decoder: its MediaPlayer stand-in plays the length registered for a file, moves
 * the position with the test clock and raises the error scheduled for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMediaPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File video = new File(context.getFilesDir(), "20240102120000.mp4");

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playerErrorSwitchesToPlatformVideoView() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(83500, 50);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(video)), info);
        info.scheduleErrorAtOffset(1000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_MALFORMED);
        MyMediaPlayer player = new MyMediaPlayer(context);
        player.setVideoSource(video.getPath());
        idle(50);
        assertTrue(player.isPlaying());
        assertTrue(player.getChildAt(0) instanceof VideoView);

        idle(1000);
        assertEquals(1, player.getChildCount());
        android.widget.VideoView fallback = (android.widget.VideoView) player.getChildAt(0);
        ShadowVideoView shadow = shadowOf(fallback);
        assertEquals(Uri.fromFile(video).toString(), shadow.getVideoURIString());
        // Play now goes to the platform view.
        player.Play();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Stop stops the platform player; the next video plays in the custom player again.
        player.Stop();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        File next = new File(context.getFilesDir(), "20240102130000.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(next)), new ShadowMediaPlayer.MediaInfo(5000, 50));
        player.setVideoSource(next.getPath());
        idle(50);
        assertEquals(1, player.getChildCount());
        assertTrue(player.getChildAt(0) instanceof VideoView);
        assertTrue(player.isPlaying());
    }

    /** A speed change mid-play goes on from the clock's time, e.g. from normal to double speed. */
    @Test
    public void clockKeepsItsTimeWhenSpeedChanges() {
        idle(10000);
        TimeBase clock = new TimeBase();
        clock.startAt(2000000);
        clock.setSpeed(2);
        assertEquals(2000000, clock.getCurrentTime(), 500000);
    }
}
