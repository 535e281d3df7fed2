package com.velvonex.usb.seek;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches USB devices: lists the attached ones that pass the filters, asks for permission and
 * opens a device once it is granted.
 */
public final class USBMonitor {

    private static final String ACTION_USB_PERMISSION = "com.velvonex.usb.seek.USB_PERMISSION";

    public interface OnDeviceConnectListener {
        /** A device that passes the filters was plugged in. */
        void onAttach(UsbDevice device);

        /** A device was unplugged. */
        void onDettach(UsbDevice device);

        /**
         * The device is open. createNew is false when it was already open from an earlier request.
         */
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        /** An opened device was unplugged or the monitor destroyed. */
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        /** Permission was refused or the device could not be opened. */
        void onCancel();
    }

    /**
     * An opened device and the numbers the native side connects with.
     */
    public static final class UsbControlBlock {
        private final UsbDevice mDevice;
        private final UsbDeviceConnection mConnection;
        private final int mBusNum;
        private final int mDevNum;

        private UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
            // The device name reads /dev/bus/usb/BBB/DDD.
            String[] parts = device.getDeviceName().split("/");
            mBusNum = Integer.parseInt(parts[parts.length - 2]);
            mDevNum = Integer.parseInt(parts[parts.length - 1]);
        }

        public int getVenderId() {
            return mDevice.getVendorId();
        }

        public int getProductId() {
            return mDevice.getProductId();
        }

        public int getFileDescriptor() {
            return mConnection.getFileDescriptor();
        }

        public int getDevNum() {
            return mDevNum;
        }

        public int getBusNum() {
            return mBusNum;
        }

        private void close() {
            mConnection.close();
        }
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final PendingIntent mPermissionIntent;
    private final List<DeviceFilter> mDeviceFilters = new ArrayList<>();
    /** The devices opened so far, so a repeated request reuses the open connection. */
    private final Map<UsbDevice, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private boolean mRegistered;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public void setDeviceFilter(List<DeviceFilter> filters) {
        mDeviceFilters.clear();
        mDeviceFilters.addAll(filters);
    }

    /**
     * Starts listening for attach, detach and the permission answer. A second call does nothing.
     */
    public synchronized void register() {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            mContext.registerReceiver(mUsbReceiver, filter);
            mRegistered = true;
        }
    }

    public synchronized void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mUsbReceiver);
            mRegistered = false;
        }
    }

    /**
     * Stops listening and closes every opened device.
     */
    public synchronized void destroy() {
        unregister();
        for (Map.Entry<UsbDevice, UsbControlBlock> entry : mCtrlBlocks.entrySet()) {
            mListener.onDisconnect(entry.getKey(), entry.getValue());
            entry.getValue().close();
        }
        mCtrlBlocks.clear();
    }

    /**
     * The attached devices that pass any filter; all of them when no filter is set.
     */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> result = new ArrayList<>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (matches(device)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Opens the device at once when the app holds permission for it; otherwise asks the user, and
     * the answer arrives through the receiver (which must be registered).
     */
    public void requestPermission(UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            processConnect(device);
        } else {
            mUsbManager.requestPermission(device, mPermissionIntent);
        }
    }

    private boolean matches(UsbDevice device) {
        if (mDeviceFilters.isEmpty()) {
            return true;
        }
        for (DeviceFilter filter : mDeviceFilters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void processConnect(UsbDevice device) {
        UsbControlBlock ctrlBlock = mCtrlBlocks.get(device);
        boolean createNew = ctrlBlock == null;
        if (createNew) {
            UsbDeviceConnection connection = mUsbManager.openDevice(device);
            if (connection == null) {
                mListener.onCancel();
                return;
            }
            ctrlBlock = new UsbControlBlock(device, connection);
            mCtrlBlocks.put(device, ctrlBlock);
        }
        mListener.onConnect(device, ctrlBlock, createNew);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else {
                    mListener.onCancel();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (device != null && matches(device)) {
                    mListener.onAttach(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                if (device != null) {
                    UsbControlBlock ctrlBlock;
                    synchronized (USBMonitor.this) {
                        ctrlBlock = mCtrlBlocks.remove(device);
                    }
                    if (ctrlBlock != null) {
                        mListener.onDisconnect(device, ctrlBlock);
                        ctrlBlock.close();
                    }
                    mListener.onDettach(device);
                }
            }
        }
    };
}
