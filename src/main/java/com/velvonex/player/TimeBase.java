package com.velvonex.player;

/**
 * 节拍时间
 */
class TimeBase {
    private long mStartTime;
    private double mSpeed;

    public TimeBase() {
        mSpeed = 1.0;
        start();
    }

    public void start() {
        startAt(0);
    }

    /**
     * Right after this call, getCurrentTime() returns start, in microseconds.
     */
    public void startAt(long start) {
        mStartTime = microTime() - start;
    }

    public long getCurrentTime() {
        return microTime() - mStartTime;
    }

    /**
     * A positive result means the given time is still ahead of the clock.
     */
    public long getOffsetFrom(long time) {
        return time - getCurrentTime();
    }

    public double getSpeed() {
        return mSpeed;
    }

    /**
     * Speed scales the whole clock, start time included, so changing it mid-run jumps the time.
     * For example, started at 10 s at speed 1, setSpeed(2) at 12 s reads 24,000,000 - 10,000,000 =
     * 14,000,000 µs instead of 2,000,000.
     */
    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    private long microTime() {
        return (long) ((System.nanoTime() / 1000) * mSpeed);
    }

}
