/*
 * Plays a MediaSource on this SurfaceView through a wrapped platform player. setVideoSource
 * creates a fresh player, routes all of its callbacks to the inner Events object, and starts
 * asynchronous preparation. Events.onPrepared sets the prepared flag that gates start, pause,
 * seekTo and the getters; onError clears it again. Events also tracks the surface: whichever of
 * setVideoSource and surfaceCreated comes second attaches the display, so their order does not
 * matter. Size reports drive onMeasure, and every listener set here receives the wrapper player.
 */
package com.velvonex.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Shows a MediaSource on a SurfaceView; the platform player decodes it. Playback calls made before
 * the player is prepared are ignored, as the platform player would fail on them.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * Null before the first source and after stopPlayback; each setVideoSource replaces it.
     */
    private MediaPlayer player;
    /**
     * True only from onPrepared until stopPlayback or an error.
     */
    private boolean prepared;
    private SurfaceHolder surfaceHolder;
    private int videoWidth;
    private int videoHight;
    /**
     * The last percent reported by the player; 0 until the first report.
     */
    private int bufferPercentage;
    /**
     * 1 means normal speed. The value is kept across sources and applied again by start.
     */
    private float playbackSpeed = 1f;
    /**
     * One object receives both the surface callbacks and the player callbacks.
     */
    private final Events events = new Events();

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekListener onSeekListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public VideoView(Context context) {
        super(context);
        // Each constructor registers the callback, so surface events arrive whichever constructor
        // inflation uses.
        getHolder().addCallback(events);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(events);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(events);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * FAST_TO_PREVIOUS_SYNC is the only mode, and the platform player's seekTo(int) already seeks
     * to the previous sync frame, so there is nothing to switch.
     */
    public void setSeekMode(MediaPlayer.SeekMode seekMode) {
    }

    /**
     * Takes effect now while playing, otherwise at the next start. Needs API 23; older systems
     * play at normal speed.
     */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        // When not playing, only the value is stored; start applies it later.
        if (isPlaying()) {
            applyPlaybackSpeed();
        }
    }

    /**
     * Releases any earlier player and prepares the new source; onPrepared follows. A source that
     * cannot be opened is reported to the error listener at once.
     */
    public void setVideoSource(MediaSource source) {
        // The earlier player is released first, so two platform players never hold the decoder at
        // once.
        stopPlayback();
        player = new MediaPlayer();
        android.media.MediaPlayer mp = player.platform;
        mp.setOnPreparedListener(events);
        mp.setOnCompletionListener(events);
        mp.setOnErrorListener(events);
        mp.setOnBufferingUpdateListener(events);
        mp.setOnInfoListener(events);
        mp.setOnSeekCompleteListener(events);
        mp.setOnVideoSizeChangedListener(events);
        // If the surface already exists, it is attached now; otherwise surfaceCreated attaches it
        // later.
        if (surfaceHolder != null) {
            mp.setDisplay(surfaceHolder);
        }
        try {
            source.setDataSource(mp);
            // This returns at once; Events.onPrepared follows on success and Events.onError on
            // failure.
            mp.prepareAsync();
        } catch (IOException e) {
            // The failure goes through the same path as a player error, so prepared stays false
            // and the error listener sees MEDIA_ERROR_UNKNOWN with the IO code.
            events.onError(mp, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Sets this view's layout width and height (pixels or a LayoutParams constant) before playing.
     */
    public void setVideoSource(MediaSource source, int width, int height) {
        // The view must already have layout params, as it does once it is in a layout.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
        setVideoSource(source);
    }

    @Override
    public void start() {
        if (prepared) {
            player.platform.start();
            // A speed chosen while stopped or paused takes effect here.
            if (playbackSpeed != 1f) {
                applyPlaybackSpeed();
            }
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            player.platform.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.platform.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public int getDuration() {
        // -1 stands for an unknown duration until the player is prepared.
        return prepared ? player.platform.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.platform.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            // The listener runs before the platform seek begins; onSeekComplete follows through
            // Events.
            if (onSeekListener != null) {
                onSeekListener.onSeek(player);
            }
            player.platform.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        // The flag is checked first, so the platform player is never asked while unprepared or
        // released.
        return prepared && player.platform.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        // The media controller shows every button; presses made before preparation are dropped by
        // the prepared checks.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // This is available once a player exists, even before preparation; it is 0 when there is
        // none.
        return player != null ? player.platform.getAudioSessionId() : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHight() {
        return videoHight;
    }

    /**
     * Keeps the video's aspect ratio inside the space given; before the size is known it takes
     * that space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size only under an UNSPECIFIED spec; otherwise it
        // returns the spec's size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHight, heightMeasureSpec);
        if (videoWidth > 0 && videoHight > 0) {
            // Cross-multiplying compares aspect ratios without division. Example: a 640x480 video
            // in 1080x1080 gives 691200 > 518400, so the height becomes 1080*480/640 = 810.
            if (videoWidth * height > width * videoHight) {
                height = width * videoHight / videoWidth;
            } else {
                width = height * videoWidth / videoHight;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void applyPlaybackSpeed() {
        // PlaybackParams needs API 23, so below that the stored speed is never applied.
        if (Build.VERSION.SDK_INT >= 23) {
            player.platform.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        }
    }

    /**
     * Passes the platform player's and the surface's events on.
     */
    private class Events implements SurfaceHolder.Callback,
            android.media.MediaPlayer.OnPreparedListener,
            android.media.MediaPlayer.OnCompletionListener,
            android.media.MediaPlayer.OnErrorListener,
            android.media.MediaPlayer.OnBufferingUpdateListener,
            android.media.MediaPlayer.OnInfoListener,
            android.media.MediaPlayer.OnSeekCompleteListener,
            android.media.MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            // The flag is set before the listener runs, so the listener can already call start or
            // seekTo.
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
        }

        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }

        /**
         * The platform player is unusable after an error, so playback calls are ignored from here.
         */
        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            prepared = false;
            // With no listener this returns false.
            return onErrorListener != null && onErrorListener.onError(player, what, extra);
        }

        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            // The value is stored so getBufferPercentage can answer the controller's polling.
            bufferPercentage = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(player, percent);
            }
        }

        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            // With no listener this returns false.
            return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
        }

        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(player);
            }
        }

        @Override
        public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHight = height;
            // A new size re-runs onMeasure to fit the aspect ratio.
            requestLayout();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is kept so that a player created later by setVideoSource can attach to
            // it.
            surfaceHolder = holder;
            if (player != null) {
                player.platform.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * Playback goes on without a picture until a new surface comes.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder is cleared so the next setVideoSource does not attach a destroyed
            // surface.
            surfaceHolder = null;
            if (player != null) {
                player.platform.setDisplay(null);
            }
        }
    }
}
