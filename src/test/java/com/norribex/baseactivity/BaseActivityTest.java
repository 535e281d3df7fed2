package com.norribex.baseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.norribex.util.EventbusAnnotation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @EventbusAnnotation
    public static class Marked extends BaseActivity {
        String got;

        @Override
        public void initView() {
        }

        @Subscribe
        public void onText(String s) {
            got = s;
        }
    }

    public static class Unmarked extends Marked {
    }

    @Test
    public void onlyMarkedClassesAreSubscribedWhileAlive() {
        ActivityController<Marked> marked = Robolectric.buildActivity(Marked.class).setup();
        Unmarked unmarked = Robolectric.buildActivity(Unmarked.class).setup().get();
        EventBus.getDefault().post("dir");
        assertEquals("dir", marked.get().got);
        assertFalse(EventBus.getDefault().isRegistered(unmarked));

        marked.destroy();
        assertFalse(EventBus.getDefault().isRegistered(marked.get()));
        assertNull(unmarked.got);
    }
}
