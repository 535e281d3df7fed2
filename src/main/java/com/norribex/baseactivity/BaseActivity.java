package com.norribex.baseactivity;

import android.app.Activity;
import android.os.Bundle;

import com.norribex.util.EventbusAnnotation;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the main screen. A subclass marked @EventbusAnnotation is an EventBus subscriber from
 * onCreate until onDestroy, so it must then declare at least one @Subscribe method.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventbusClass()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Subclasses set up their views here. The base does not call it, because subclasses set their
     * content only after super.onCreate.
     */
    public abstract void initView();

    private boolean isEventbusClass() {
        return getClass().isAnnotationPresent(EventbusAnnotation.class);
    }

    @Override
    protected void onDestroy() {
        if (isEventbusClass()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
