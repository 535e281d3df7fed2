package com.velvonex.player;

/**
 * The player that VideoView passes to its listeners. The platform player inside does the decoding;
 * one instance lives from setVideoSource to stopPlayback.
 */
public class MediaPlayer {

    final android.media.MediaPlayer platform = new android.media.MediaPlayer();

    /**
     * FAST_TO_PREVIOUS_SYNC lands on the sync frame at or before the time asked for.
     */
    public enum SeekMode {
        FAST_TO_PREVIOUS_SYNC
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * Returning false lets the player go on to report completion, as the platform player does.
     */
    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    /**
     * Called when a seek is asked for, before it starts.
     */
    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }
}
