/*
 * Shows one of two players at a time inside one RelativeLayout. It starts with the package's own
 * VideoView and switches to the platform android.widget.VideoView when the custom player reports
 * an error. mMediaPlayerControl and currView always point at the player that is shown, so
 * transport calls and layout changes follow the switch. Any setVideoSource call switches back to
 * the custom player. The chosen PlayVideoMode is kept in videMode and reapplied to the shown view
 * on each switch and when the layout is attached to a window.
 */
package com.velvonex.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

public class MyMediaPlayer extends RelativeLayout {

    /**
     * Custom player, shown first. Every setVideoSource overload and every listener setter goes to
     * it.
     */
    private VideoView videoView;
    /**
     * Fallback player, added to the layout only after the custom player reports an error. It then
     * plays playUri.
     */
    private android.widget.VideoView mAndroidVideoView;

    /**
     * Active player for seek, duration, position and play/pause calls.
     */
    private MediaController.MediaPlayerControl mMediaPlayerControl;
    /**
     * Caller's listener, run from the custom player's prepared callback before auto-start. The
     * fallback player never calls it.
     */
    private MediaPlayer.OnPreparedListener preparedCallback;
    /**
     * When true, either player starts as soon as it is prepared. The flag is read at prepare time,
     * so a change applies to the next prepare.
     */
    private boolean aoutPlay = true;
    /**
     * Layout mode reapplied to the shown view. It is set by setShowMode or derived in
     * onAttachedToWindow.
     */
    private PlayVideoMode videMode = PlayVideoMode.None;
    /**
     * Last URI given through the Uri, File or String overloads. A MediaSource passed directly
     * leaves it unchanged, and the fallback player replays this value.
     */
    private Uri playUri;
    /**
     * The child view whose layout params setShowMode edits.
     */
    private View currView;

    public MyMediaPlayer(Context context) {
        super(context);
        videoView = new VideoView(context);
        mAndroidVideoView = new android.widget.VideoView(context);
        init();
    }

    public MyMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context, attrs);
        mAndroidVideoView = new android.widget.VideoView(context, attrs);
        init();
    }

    public MyMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context, attrs, defStyleAttr);
        mAndroidVideoView = new android.widget.VideoView(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Wires both players' callbacks and adds only the custom player to the layout. The platform
     * view exists from construction but is added only on fallback.
     */
    private void init() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The caller's callback runs before seek mode and auto-start, so it sees the
                // player prepared but not yet started.
                if (preparedCallback != null) {
                    preparedCallback.onPrepared(mp);
                }
                videoView.setSeekMode(MediaPlayer.SeekMode.FAST_TO_PREVIOUS_SYNC);
                if (aoutPlay) {
                    videoView.start();
                }
            }
        });
        // On failure, fall back to the platform VideoView with the same URI
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mAndroidVideoView.getVisibility() != VISIBLE) {
                    mAndroidVideoView.setVisibility(VISIBLE);
                }
                // Removing all children takes the custom player out. The platform view then gets
                // fresh params that fill the parent and center it.
                MyMediaPlayer.this.removeAllViews();
                RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lP.addRule(RelativeLayout.CENTER_IN_PARENT);
                MyMediaPlayer.this.addView(mAndroidVideoView, lP);
                // currView must change before setShowMode, so the stored mode lands on the
                // platform view's new params and not on the removed custom view.
                currView = mAndroidVideoView;
                setShowMode(videMode);
                mMediaPlayerControl = mAndroidVideoView;
                mAndroidVideoView.setVideoURI(playUri);
                return true;
            }
        });

        mAndroidVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (aoutPlay) {
                    mp.start();
                }
            }
        });
        mAndroidVideoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // Shows the raw error codes. Returning false leaves the error to the platform
                // view's own handling.
                Toast.makeText(getContext(), "extra=" + extra + " what=" + what, Toast.LENGTH_LONG).show();
                return false;
            }
        });

        // Initial state: the custom player is active and fills this layout.
        mMediaPlayerControl = videoView;
        this.addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        currView = videoView;
    }

    /**
     * The listener is stored rather than set on the custom player, because init's own prepared
     * listener must keep running to apply seek mode and auto-start.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedCallback) {
        this.preparedCallback = preparedCallback;
    }

    /**
     * This setter and the ones below register only on the custom player, so after a fallback the
     * platform view sends them nothing.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        videoView.setOnCompletionListener(onCompletionListener);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        videoView.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infoCallback) {
        videoView.setOnInfoListener(infoCallback);
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener callback) {
        videoView.setOnSeekListener(callback);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener callback) {
        videoView.setOnSeekCompleteListener(callback);
    }

    public boolean isAoutPlay() {
        return aoutPlay;
    }

    public void setAoutPlay(boolean aoutPlay) {
        this.aoutPlay = aoutPlay;
    }

    /**
     * Derives the mode from this layout's own size when it is attached. Width and height both
     * MATCH_PARENT give Full, only the width gives WidthFull_CENTER, and only the height gives
     * HightFull_CENTER. Any other size keeps the current videMode, which is None by default.
     * Example: width MATCH_PARENT with height 300 px gives a child that matches the width, wraps
     * its height and is centered.
     */
    @Override
    protected void onAttachedToWindow() {
        if (this.getLayoutParams() != null) {
            if (this.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT && this.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                videMode = PlayVideoMode.Full;
            } else if (this.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                videMode = PlayVideoMode.WidthFull_CENTER;
            } else if (this.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                videMode = PlayVideoMode.HightFull_CENTER;
            }
        }
        // Runs on every attach, so a mode set earlier through setShowMode is replaced whenever the
        // size matches one of the three cases.
        setShowMode(videMode);
        super.onAttachedToWindow();
    }

    public void setVideoSource(File file) {
        setVideoSource(file, PlayType.Auto);
    }

    public void setVideoSource(File file, PlayType playType) {
        setVideoSource(Uri.fromFile(file), playType);
    }

    public void setVideoSource(String path) {
        setVideoSource(path, PlayType.Auto);
    }

    /**
     * The string is always taken as a local file path and becomes a file URI, so it also passes
     * through the Uri overload.
     */
    public void setVideoSource(String path, PlayType playType) {
        setVideoSource(new File(path), playType);
    }

    public void setVideoSource(Uri uri) {
        setVideoSource(uri, PlayType.Auto);
    }

    /**
     * Every File, String and Uri overload ends here, which records playUri before wrapping the URI
     * in a UriSource.
     */
    public void setVideoSource(Uri uri, PlayType playType) {
        playUri = uri;
        setVideoSource(new UriSource(getContext(), uri), playType);
    }

    public void setVideoSource(MediaSource source) {
        setVideoSource(source, PlayType.Auto);
    }

    /**
     * Edits the view's current params in place, so the view must already be a child here with
     * RelativeLayout.LayoutParams, or the cast fails. Rules are only added and never removed, so a
     * rule from an earlier mode stays set. onAttachedToWindow never picks WidthFull_Top or
     * HightFull_Left, so they come only from the public setShowMode.
     */
    private void setShowMode(View view, PlayVideoMode mode) {
        RelativeLayout.LayoutParams lP = (LayoutParams) view.getLayoutParams();
        switch (mode) {
            case None:
                lP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lP.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
            case Full:
                lP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                break;
            case WidthFull_CENTER:
                lP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
            case HightFull_CENTER:
                lP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lP.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
            case WidthFull_Top:
                lP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case HightFull_Left:
                lP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lP.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                break;
            default:
                break;
        }
        // Setting the params back makes the view lay out again with the changed size and rules.
        view.setLayoutParams(lP);
    }

    public void setShowMode(PlayVideoMode playMode) {
        videMode = playMode;
        setShowMode(currView, playMode);
    }

    /**
     * Only the custom player receives the source; after an earlier switch to the platform view,
     * that view is stopped and the custom player put back. Any PlayType other than Auto or
     * OnlyVideo sets nothing.
     */
    public void setVideoSource(MediaSource source, PlayType playType) {

        if (videoView.getVisibility() != VISIBLE) {
            videoView.setVisibility(VISIBLE);
        }
        // This is only true after a fallback. addView without params reuses the custom view's
        // previous params, which setShowMode then edits.
        if (currView != videoView) {
            mAndroidVideoView.stopPlayback();
            removeAllViews();
            addView(videoView);
            currView = videoView;
            mMediaPlayerControl = videoView;
            setShowMode(videMode);
        }
        switch (playType) {
            case Auto:
                videoView.setVideoSource(source);
                break;
            case OnlyVideo:
                // OnlyVideo passes WRAP_CONTENT width and MATCH_PARENT height to the custom player
                // along with the source.
                videoView.setVideoSource(source, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }
    }

    /**
     * Seeking and the getters below act on whichever player is active.
     */
    public void SeekTo(int timeMillis) {
        mMediaPlayerControl.seekTo(timeMillis);
    }

    /**
     * The speed reaches only the custom player, even while the platform view is active.
     */
    public void setPlaybackSpeed(float speed) {
        if (videoView != null) {
            videoView.setPlaybackSpeed(speed);
        }
    }

    public int getDuration() {
        return mMediaPlayerControl.getDuration();
    }

    public int getCurrentPosition() {
        return mMediaPlayerControl.getCurrentPosition();
    }

    public boolean canPause() {
        return mMediaPlayerControl.canPause();
    }


    public boolean isPlaying() {
        return mMediaPlayerControl.isPlaying();
    }

    /**
     * Toggles playback: it starts when not playing and pauses otherwise.
     */
    public void Play() {
        if (!mMediaPlayerControl.isPlaying()) {
            mMediaPlayerControl.start();
        } else {
            mMediaPlayerControl.pause();
        }

    }

    /**
     * An identity check on the active control picks which view to stop.
     */
    public void Stop() {
        if (mMediaPlayerControl == videoView) {
            videoView.stopPlayback();
        } else {
            mAndroidVideoView.stopPlayback();
        }
    }

    public int getVideoWidth() {
        if (mMediaPlayerControl == videoView) {
            return videoView.getVideoWidth();
        } else {
            // On the platform view this returns the view's laid-out width in pixels, not the
            // video's width.
            return mAndroidVideoView.getWidth();
        }
    }

    public int getVideoHight() {
        if (mMediaPlayerControl == videoView) {
            return videoView.getVideoHight();
        } else {
            // On the platform view this returns the view's laid-out height in pixels, not the
            // video's height.
            return mAndroidVideoView.getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
