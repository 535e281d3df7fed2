package com.norribex.stubs;

import android.support.v4.content.FileProvider;

import com.norribex.util.IRPrefsClass;
import com.velvonex.usb.seek.ShadowSeekSDK;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.util.HashMap;

/**
 * Starts each test as a new process of the app starts: the camera stand-in (ShadowSeekSDK)
 * unplugged and idle, no settings cache (IRPrefsClass, which the application fills again from its
 * own preferences), no FileProvider folders (each test has folders of its own), and ButterKnife's
 * click debounce on. That debounce is a static that a click turns off until the clicked view runs a
 * posted task, which a view that goes away with its test never does. Named in META-INF/services for
 * Robolectric.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowSeekSDK.reset();
        ReflectionHelpers.setStaticField(IRPrefsClass.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
