/*
 * Video panel: inflates a player, play button, seek bar and time label into this layout.
 * setVideoSource shows the panel and loads the file; once the player is prepared the seek bar is
 * sized to the duration, the play button is clicked in code to start playback and the timer is
 * started. Each timer tick posts an update of the time label and seek bar, a user seek moves the
 * player, and completion calls Stop, which hides the whole panel.
 */
package com.norribex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norribex.smartthermal.R;
import com.norribex.util.TimeUnit;
import com.velvonex.player.MediaPlayer;
import com.velvonex.player.MyMediaPlayer;
import com.velvonex.timer.MyTimer;
import com.velvonex.timer.MyTimerCallback;

public class PlayVideoView extends RelativeLayout implements MyTimerCallback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView timeshow;
    private SeekBar playProgress;
    private MyTimer videoTimer;
    private MyMediaPlayer myPlayer;

    public PlayVideoView(Context context) {
        super(context);
        loadView();
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }


    /**
     * 加载视频控制界面
     */
    private void loadView() {

        // Ticks drive OnTimeTick; the timer runs only from onPrepared until Stop.
        videoTimer = new MyTimer(100);
        videoTimer.setOnTimeCallback(this);

        // With no parent at inflation, the layout_ attributes on the inflated root are ignored
        // before it is added here.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.video_play_layout, null);
        myPlayer = v.findViewById(R.id.myPlayer);
        myPlayer.setAoutPlay(false);
        playProgress = v.findViewById(R.id.videoprogress);
        playProgress.setOnSeekBarChangeListener(this);
        timeshow = v.findViewById(R.id.timeshow);
        playbuttom = v.findViewById(R.id.playbuttom);
        playbuttom.setOnClickListener(this);
        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Stop();

            }
        });
        myPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration and positions are in milliseconds, so the seek bar's progress is a
                // millisecond position too.
                playProgress.setMax(myPlayer.getDuration());
                // The player is not yet playing, so onClick takes the playVideo(true) branch:
                // pause icon, then Play.
                playbuttom.performClick();
                videoTimer.StartTimer();
            }
        });
        addView(v);
    }

    private ImageView playbuttom;


    /**
     * 设置视频资源
     * @param path
     */
    public void setVideoSource(String path) {
        setVisibility(View.VISIBLE);
        myPlayer.setVisibility(View.VISIBLE);
        myPlayer.setVideoSource(path);
    }

    /**
     * 播放视频
     * @param isPlay
     */
    private void playVideo(boolean isPlay) {
        // The icon shows what the next tap does: pause while playing, play while stopped.
        if (isPlay) {
            playbuttom.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            playbuttom.setImageResource(android.R.drawable.ic_media_play);
        }
        myPlayer.Play();
    }

    /**
     * 停止播放视频
     */
    public void Stop() {
        // The timer is stopped first so no further tick posts an update for a stopped player.
        videoTimer.StopTimer();
        myPlayer.setVisibility(View.GONE);
        setVisibility(View.GONE);
        myPlayer.Stop();
    }

    public boolean isPlaying() {
        return myPlayer.isPlaying();
    }

    @Override
    public void OnTimeTick(String time, long times, boolean isRun) {

        // Posted to the player view so the label and seek bar change on the main thread; the
        // tick's own arguments are not used.
        myPlayer.post(new Runnable() {

            @Override
            public void run() {
                if (myPlayer.isPlaying()) {
                    // Milliseconds become whole seconds before formatting, e.g. 65300 ms gives 65.
                    timeshow.setText(TimeUnit.secToTime(myPlayer.getCurrentPosition() / 1000) + "/" + TimeUnit.secToTime(myPlayer.getDuration() / 1000));
                    playProgress.setProgress(myPlayer.getCurrentPosition());
                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps on the panel do not reach views behind it.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playbuttom) {
            if (myPlayer.isPlaying()) {
                playVideo(false);
            } else {
                playVideo(true);
            }

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the finger lifts, to the thumb's millisecond position.
        myPlayer.SeekTo(seekBar.getProgress());
    }

}
