package com.velvonex.usb.seek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class USBMonitorTest {

    private static UsbDevice device(String name, int vendor, int product) {
        return new UsbDevice.Builder(name, vendor, product, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** The live view lists the camera among attached devices and opens it once permitted. */
    @Test
    public void cameraIsListedAndConnects() {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice camera = device("/dev/bus/usb/001/005", 10397, 17);
        shadowOf(usb).addOrUpdateUsbDevice(camera, true);
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/006", 10397, 99), true);
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/002/003", 1234, 16), true);

        final List<Object> connects = new ArrayList<>();
        USBMonitor monitor = new USBMonitor(context, new USBMonitor.OnDeviceConnectListener() {
            public void onAttach(UsbDevice device) {
            }

            public void onDettach(UsbDevice device) {
            }

            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                connects.addAll(Arrays.asList(device, ctrlBlock.getVenderId(), ctrlBlock.getProductId(),
                        ctrlBlock.getBusNum(), ctrlBlock.getDevNum(), createNew));
            }

            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            }

            public void onCancel() {
            }
        });
        monitor.setDeviceFilter(Arrays.asList(
                new DeviceFilter(10397, 16, -1, -1, -1, null, null, null),
                new DeviceFilter(10397, 17, -1, -1, -1, null, null, null)));
        monitor.register();

        List<UsbDevice> devices = monitor.getDeviceList();
        assertEquals(1, devices.size());
        assertSame(camera, devices.get(0));

        monitor.requestPermission(camera);
        assertEquals(Arrays.<Object>asList(camera, 10397, 17, 1, 5, true), connects);
        // A second request reuses the open device.
        monitor.requestPermission(camera);
        assertEquals(false, connects.get(11));
        monitor.destroy();
    }
}
