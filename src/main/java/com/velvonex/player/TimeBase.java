/*
 * A microsecond playback clock that can run faster or slower than real time. It starts at zero
 * with speed 1.0 and counts from the mStartTime reference.
 */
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

    public void startAt(long start) {
        mStartTime = microTime() - start;
    }

    public long getCurrentTime() {
        return microTime() - mStartTime;
    }

    /**
     * Positive while the given time is still ahead of the clock, negative once it has passed.
     */
    public long getOffsetFrom(long time) {
        return time - getCurrentTime();
    }

    public double getSpeed() {
        return mSpeed;
    }

    /**
     * The clock goes on from the current time at the new speed.
     */
    public void setSpeed(double speed) {
        long now = getCurrentTime();
        mSpeed = speed;
        startAt(now);
    }

    private long microTime() {
        // Scales the whole monotonic clock by the speed, so changing mSpeed makes this value jump.
        // Example: 3,000,000,000 ns at speed 2.0 gives 6,000,000. setSpeed therefore rebases on
        // the time it read before the change.
        return (long) ((System.nanoTime() / 1000) * mSpeed);
    }

}
