package com.velvonex.timer;

/**
 * Receives MyTimer's ticks on the main thread.
 */
public interface MyTimerCallback {
    /**
     * @param time      the running time as text, mm:ss or hh:mm:ss (TimeUnit.secToTime)
     * @param elapsedMs milliseconds since StartTimer
     * @param isRun     true while the timer runs
     */
    void OnTimeTick(String time, long elapsedMs, boolean isRun);
}
