package com.norribex.stubs;

import android.support.v4.content.FileProvider;

import com.norribex.util.IRPrefsClass;
import com.velvonex.usb.seek.ShadowSeekSDK;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Starts each test as a new process of the app starts: the camera stand-in (ShadowSeekSDK)
 * unplugged and idle, IRPrefsClass not yet made and FileProvider's roots not yet read (both are
 * made anew, on this test's storage), and ButterKnife's click debounce on. That debounce is a
 * static that a click turns off until the clicked view runs a posted task, which a view that goes
 * away with its test never does. Named in META-INF/services for Robolectric.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowSeekSDK.reset();
        ReflectionHelpers.setStaticField(IRPrefsClass.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
