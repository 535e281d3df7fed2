/*
 * Plays one raw resource sound at a time through a single reused MediaPlayer on the music stream.
 * The constructor makes this object the player's prepared and completion listener. play resets the
 * player, loads the resource's file descriptor range and prepares it, and onPrepared then starts
 * playback. Release frees the player.
 */
package com.norribex.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class RawSoundPlay implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mplayer;
    private Context context;

    public RawSoundPlay(Context context) {
        this.context = context;
        mplayer = new MediaPlayer();
        mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mplayer.setOnPreparedListener(this);
        mplayer.setOnCompletionListener(this);
    }

    public void Release() {
        mplayer.release();
    }

    /***
     * 播放资源文件
     */
    public void play(int id) {
        // Resource ids are positive, so zero or a negative id means no sound is asked for.
        if (id <= 0)
            return;
        // A request that arrives while a sound is still playing is dropped rather than cutting the
        // current sound off.
        if (!mplayer.isPlaying()) {
            // reset puts the player back in the idle state, which a player that already played a
            // sound needs before setDataSource can be called again.
            mplayer.reset();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
            if (afd != null) {
                try {
                    mplayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mplayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts only the player this object owns, so a callback from any other player does
        // nothing.
        if (mp == this.mplayer) {
            this.mplayer.start();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
