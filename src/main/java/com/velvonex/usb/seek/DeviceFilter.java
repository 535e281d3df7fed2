/*
 * Decides whether a USB device fits a set of optional criteria, skipping each field that is -1 or
 * null. matches(UsbDevice) first checks the vendor and product ids and the three texts against the
 * device, returning false on the first mismatch. It then accepts the device if the class, subclass
 * and protocol fit the device descriptor or any single interface.
 */
package com.velvonex.usb.seek;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

/**
 * Which USB devices USBMonitor lists. A value of -1 (numbers) or null (texts) matches anything.
 */
public final class DeviceFilter {

    private final int mVendorId;
    private final int mProductId;
    private final int mClass;
    private final int mSubclass;
    private final int mProtocol;
    private final String mManufacturerName;
    private final String mProductName;
    private final String mSerialNumber;

    public DeviceFilter(int vid, int pid, int clasz, int subclass, int protocol,
                        String manufacturer, String product, String serialNum) {
        mVendorId = vid;
        mProductId = pid;
        mClass = clasz;
        mSubclass = subclass;
        mProtocol = protocol;
        mManufacturerName = manufacturer;
        mProductName = product;
        mSerialNumber = serialNum;
    }

    /**
     * Ids and texts must match the device; class, subclass and protocol may match the device or
     * any one of its interfaces.
     */
    public boolean matches(UsbDevice device) {
        // Example: a vendor id set with product id -1 accepts every product of that vendor.
        if (mVendorId != -1 && device.getVendorId() != mVendorId) {
            return false;
        }
        if (mProductId != -1 && device.getProductId() != mProductId) {
            return false;
        }
        // equals is called on the filter's text, so a device that reports null fails whenever the
        // filter sets that text.
        if (mManufacturerName != null && !mManufacturerName.equals(device.getManufacturerName())) {
            return false;
        }
        if (mProductName != null && !mProductName.equals(device.getProductName())) {
            return false;
        }
        if (mSerialNumber != null && !mSerialNumber.equals(device.getSerialNumber())) {
            return false;
        }
        // A device whose own descriptor carries class 0, which USB uses for classes defined per
        // interface, can still pass through the interface loop.
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        // A device with no interfaces can pass only on its own descriptor.
        return false;
    }

    private boolean matches(int clasz, int subclass, int protocol) {
        // All three parts must hold on the same descriptor; the parts are never mixed across
        // interfaces.
        return (mClass == -1 || clasz == mClass)
                && (mSubclass == -1 || subclass == mSubclass)
                && (mProtocol == -1 || protocol == mProtocol);
    }
}
