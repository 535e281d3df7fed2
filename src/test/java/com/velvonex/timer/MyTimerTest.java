package com.velvonex.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTimerTest {

    @Test
    public void ticksOnMainThreadWithTimeSinceStartUntilStopped() {
        final List<String> ticks = new ArrayList<>();
        MyTimer timer = new MyTimer(1000);
        timer.setOnTimeCallback((time, times, isRun) -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            ticks.add(time + "/" + times + "/" + isRun);
        });
        timer.StartTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        timer.StopTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[00:01/1000/true, 00:02/2000/true]", ticks.toString());

        // A new start counts from 0 again.
        timer.StartTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:01/1000/true", ticks.get(2));
    }
}
