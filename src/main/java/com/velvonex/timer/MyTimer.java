package com.velvonex.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norribex.util.TimeUnit;

/**
 * Ticks every period ms on the main thread from StartTimer until StopTimer. Each tick carries the
 * time since StartTimer; ticks are scheduled from the start time, so they do not drift.
 */
public class MyTimer {
    private final int period;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MyTimerCallback callback;
    private long startTime;
    private long tickCount;
    private boolean isRun;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRun) {
                return;
            }
            long elapsedMs = SystemClock.uptimeMillis() - startTime;
            if (callback != null) {
                callback.OnTimeTick(TimeUnit.secToTime((int) (elapsedMs / 1000)), elapsedMs, true);
            }
            tickCount++;
            handler.postAtTime(this, startTime + (tickCount + 1) * period);
        }
    };

    public MyTimer(int period) {
        this.period = period;
    }

    public void setOnTimeCallback(MyTimerCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts counting from 0 again, also when already running.
     */
    public void StartTimer() {
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        tickCount = 0;
        isRun = true;
        handler.postAtTime(tick, startTime + period);
    }

    public void StopTimer() {
        isRun = false;
        handler.removeCallbacks(tick);
    }
}
