package com.norribex.ui.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norribex.smartthermal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /**
     * The activity's content moves into the menu; toggling slides it aside, leaving the behind
     * offset of it on screen, and a tap on that strip slides it back.
     */
    @Test
    public void menuSlidesContentAsideAndTapOnContentClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new FrameLayout(activity);
        activity.setContentView(content);
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setTouchModeAbove(2);
        menu.setBehindOffsetRes(R.dimen.leftmenu_behind_width);
        menu.attachToActivity(activity, 1);
        menu.setMenu(new FrameLayout(activity));
        assertSame(menu, content.getParent());
        shadowOf(Looper.getMainLooper()).idle();
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.leftmenu_behind_width);

        menu.toggle();
        assertTrue(menu.isMenuShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(menu.getWidth() - offset, content.getTranslationX(), 0.5f);

        float x = menu.getWidth() - offset / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 100, 0));
        assertFalse(menu.isMenuShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTranslationX(), 0.5f);
    }
}
