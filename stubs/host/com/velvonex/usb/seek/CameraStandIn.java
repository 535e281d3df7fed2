package com.velvonex.usb.seek;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a user with the thermal camera (see ShadowSeekSDK): plugs it into Robolectric's
 * UsbManager, grants it and sends the attach broadcast; unplugs it; and lets the device clock run
 * for one frame.
 */
public final class CameraStandIn {

    public static final int VENDOR_ID = 10397, PRODUCT_ID = 16;
    private static final String NAME = "/dev/bus/usb/001/002";

    private CameraStandIn() {
    }

    public static UsbDevice plugIn(Context context) {
        final String serial = Integer.toHexString(NAME.hashCode());
        UsbDevice device = new UsbDevice.Builder(NAME, VENDOR_ID, PRODUCT_ID, 0xff, 0, 0, "Stand-in",
                "Thermal camera stand-in", "1.0", new UsbConfiguration[0], serial,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }
        });
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        return device;
    }

    public static void unplug(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == VENDOR_ID) {
                shadowOf(manager).removeUsbDevice(device);
                context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the device clock on by one frame time, waits until the camera has sent its frame and
     * only then runs what the frame posted to the main thread, so the two never overlap. Returns
     * whether a frame came.
     */
    public static boolean nextFrame() {
        int sent = ShadowSeekSDK.framesSent();
        ShadowSystemClock.advanceBy(ShadowSeekSDK.FRAME_MS, TimeUnit.MILLISECONDS);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!ShadowSeekSDK.isIdle() && System.nanoTime() < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowSeekSDK.framesSent() != sent;
    }
}
