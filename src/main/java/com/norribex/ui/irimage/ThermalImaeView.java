/*
 * Connects a USB thermal camera to a drawing view and keeps its temperature overlays current. A
 * matching device is found and permission is requested; on success the device is opened through
 * seekSDK and preview starts, into a TextureView surface if one is set. Each frame's readings
 * arrive through initThermal, which updates the global region, recomputes every drawn shape,
 * raises or clears alarms and writes a video frame while recording. The connected flag is shared
 * by ConnectDevice, the monitor callbacks, the broadcast receiver and Disconnect. When autoDev
 * holds and the context is an Activity, lifecycle events of an activity named MainActivity drive
 * connect, preview stop and full teardown.
 */
package com.norribex.ui.irimage;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvonex.Tools.log;
import com.velvonex.usb.seek.DeviceFilter;
import com.velvonex.usb.seek.IStatusCallback;
import com.velvonex.usb.seek.SeekFrameArrCallback;
import com.velvonex.usb.seek.SeekTemp;
import com.velvonex.usb.seek.USBMonitor;
import com.velvonex.video.TextureMovieEncoder2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the USB monitor's connect listener and as the library's status callback through
 * onStatus.
 */
public class ThermalImaeView extends ThermaImagePoss implements USBMonitor.OnDeviceConnectListener, IStatusCallback {
    //region 变量
    private USBMonitor mUSBMonitor;
    /**
     * Built in onConnect from the TextureView's SurfaceTexture and handed to seekSDK as the
     * preview display; the previous one is released before each replacement.
     */
    private Surface surface;
    protected ThermalTempUpdaeCallback tempUpdateCallback;
    protected ThermalAlarmCallback alarmCallback;


    //region usb 广播
    private UsbBroadCastReceiver usbReceiver;
    /**
     * Cleared by onCancel, Disconnect, onDestroy and a failed open in onConnect.
     */
    private boolean connected;

    //是否自动连接
    protected boolean autoDev = true;
    //endregion 变量

    //region 构造函数
    public ThermalImaeView(Context context) {
        super(context);
        // Field initializers have run by now, so autoDev is true and videoW/videoH are 640x480
        // when initUSB builds the recorder.
        initUSB();
    }

    public ThermalImaeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUSB();
    }

    public ThermalImaeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUSB();
    }
    //endregion 构造函数

    protected float ADToTemp(int adTemp) {
        // The raw AD value is converted by seekSDK alone; no range check is made here.
        return seekSDK.getAdTemp(adTemp);
    }

    /**
     * Coordinates are image pixels; callers truncate float positions to int before calling.
     */
    protected float PointToTemp(int x, int y) {
        return seekSDK.getPointTemp(x, y);
    }

    //region 初始化USB设备
    private void autoConnect() {
        addLifecycleCallbacks();
    }

    private void initUSB() {
        //不调整Matrix
        setAutoResetMatrix(false);
        // Only the lifecycle callbacks and broadcast receiver depend on autoDev; the monitor,
        // filters and recorder are always created.
        if (autoDev) {
            autoConnect();
            usbReceiver = new UsbBroadCastReceiver();
            addUsbEvent();
        }
        // The monitor reports permission results and connections back to this view through its
        // listener methods.
        mUSBMonitor = new USBMonitor(getContext(), this);
        final List<DeviceFilter> filters = new ArrayList<>();
        // The two filters share the first value and differ only in the second.
        DeviceFilter default1 = new DeviceFilter(10397, 16, -1, -1, -1, null, null, null);
        DeviceFilter serialino = new DeviceFilter(10397, 17, -1, -1, -1, null, null, null);
        filters.add(default1);
        filters.add(serialino);
        mUSBMonitor.setDeviceFilter(filters);
        // The encoder is created up front, so StartRecording only needs recVideo to be non-null.
        initRecVideo();
        log.e("init view");
    }

    /**
     * 添加USB广播事件
     */
    private void addUsbEvent() {
        // Accessory actions are received too, but onReceive acts only on device attach and detach.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        log.e("注册usb");
        // Registered on the view's context; onDestroy unregisters it and nulls the field so it is
        // not unregistered twice.
        getContext().registerReceiver(usbReceiver, filter);
    }

    //endregion 初始化USB设备

    //region 设备状态监听
    /**
     * 设备连接状态
     */

    private DeviceStateCallback devStateCallback;

    /**
     * 插入/拔出设备监听
     *
     * @param callback
     */
    public void setOnDeviceStateCallback(DeviceStateCallback callback) {
        // Receives Connect when a device is listed or attached, and Remove when none is listed or
        // one is detached.
        this.devStateCallback = callback;
    }
    //endregion 设备状态监听

    //region 调整缩放
    private float zoomPx = 1;

    /**
     * 调整红外图像缩放
     *
     * @param px 放大倍数
     */
    public void setIRZoom(float px) {
        // Stored as given with no validation; zero or negative values are kept.
        zoomPx = px;
    }

    /**
     * 获取缩放倍数
     */
    public float getIRZoom() {
        return zoomPx;
    }
    //endregion 调整缩放

    //region 录制视频

    private int videoW = 640, videoH = 480;
    /**
     * Destination rectangle covering the whole 640x480 encoder frame that each image is drawn
     * into.
     */
    private RectF recShowRect;
    /**
     * Time of the last successful start. Both start and stop need more than 1000 ms since it:
     * started at 5000 ms, a stop at 5800 returns false and one at 6001 succeeds.
     */
    private long recdTime;
    private boolean recordVideo;
    private TextureMovieEncoder2 recVideo;

    /**
     * 初始化录制视频
     */
    private void initRecVideo() {
        recShowRect = new RectF(0, 0, videoW, videoH);
        recVideo = new TextureMovieEncoder2(videoW, videoH);
    }

    /**
     * 开始录制视频
     *
     * @param filePath 保存路径
     * @return
     */
    public boolean StartRecording(String filePath) {
        // Stopping does not update recdTime, so a restart right after a stop is limited only by
        // the previous start time.
        if (recVideo != null && System.currentTimeMillis() - recdTime > 1000) {
            recdTime = System.currentTimeMillis();
            recVideo.StartRecording(filePath);
            recordVideo = true;
        } else
            return false;
        return true;
    }

    /**
     * 停止录制视频
     *
     * @return
     */
    public boolean StopRecording() {
        if (recVideo != null && System.currentTimeMillis() - recdTime > 1000) {
            recVideo.stopRecording();
            recordVideo = false;
        } else
            return false;
        return true;
    }

    /**
     * Reflects the last Start/StopRecording call, not recVideo.isRecording().
     */
    public boolean isRecordVideo() {
        return recordVideo;
    }

    /**
     * 录制视频帧画面
     */
    private void recVideoinfo() {
        // Called once per update from initThermal, so the recorded frame rate follows the device's
        // frame callbacks.
        if (recVideo != null && recVideo.isRecording()) {
            DrawImageforCanvas(recVideo.getVideoCanvas(), recShowRect);
            recVideo.wirteFrame();
        }

    }
    //endregion 录制视频

    //region 连接设备
    public void ConnectDevice() {
        // A null monitor means onDestroy ran; initUSB rebuilds the monitor, receiver, lifecycle
        // callbacks and recorder.
        if (mUSBMonitor == null) {
            initUSB();
        }
        // connected is set before permission is granted, so repeated calls only restart preview
        // instead of requesting permission again; a refusal or a failed connect clears it. Only
        // the first listed device is used.
        if (!connected) {
            List<UsbDevice> devs = mUSBMonitor.getDeviceList();
            if (devs.size() > 0) {
                UsbDevice dev = devs.get(0);
                connected = true;
                if (devStateCallback != null)
                    devStateCallback.State(DeviceState_enum.Connect);
                // The outcome reaches this view through the listener methods below, onConnect on
                // success or onCancel on refusal.
                mUSBMonitor.requestPermission(dev);
            } else {
                if (devStateCallback != null)
                    devStateCallback.State(DeviceState_enum.Remove);
            }
            log.e("设备数量：" + devs.size());
        } else {
            log.e("开始预览");
            // The device is already known, so preview restarts without touching permission.
            seekSDK.StartPreview();
        }
    }

    /**
     * 设置温度上下限
     *
     * @param maxTemp 上限温度
     * @param minTemp 下限温度
     */
    public void setLevelSpan(float maxTemp, float minTemp) {
        // Arguments come max first, then min; the inherited userMaxTemp/userMinTemp fields are
        // kept in step with the span given to seekSDK.
        userMaxTemp = maxTemp;
        userMinTemp = minTemp;
        seekSDK.setUserLevelSpan(maxTemp, minTemp);
    }

    //endregion 连接设备

    //region 告警信息
    /**
     * 设置告警监听
     *
     * @param callback
     */
    public void setOnAlarmCallback(ThermalAlarmCallback callback) {
        this.alarmCallback = callback;
    }
    //endregion 告警信息

    //region 设备连接相关

    private void onResume() {
        // Runs when MainActivity starts; the monitor is registered before ConnectDevice so its
        // events can be delivered.
        log.e("onResume :");
        if (mUSBMonitor != null) {
            mUSBMonitor.register();
        }
        ConnectDevice();
    }

    private void onPause() {
        // Preview stops, but the device and the connected flag stay, so the next start takes
        // ConnectDevice's StartPreview branch.
        log.e("onPause:");
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
        }
        seekSDK.StopPreview();

    }

    @Override
    public void onDestroy() {
        // Cleared first; then come superclass teardown, removal of lifecycle callbacks and
        // receiver, and monitor destruction, with nulled fields so a later ConnectDevice rebuilds
        // them through initUSB.
        connected = false;
        super.onDestroy();
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
        if (usbReceiver != null) {
            getContext().unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
        log.e("断开设备");
        if (mUSBMonitor != null) {
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
        if (seekSDK != null) {
            seekSDK.ReleaseDevice();
        }
    }

    /**
     * 断开设备连接
     */
    public void Disconnect() {
        // The monitor and receiver stay registered, so a later attach broadcast can reconnect
        // through ConnectDevice.
        connected = false;
        seekSDK.DisConnectDevice();
    }

    /**
     * 获取设备状态
     *
     * @return
     */
    public boolean isOpenDevice() {
        // Asks the SDK whether the device is open, unlike isConnected, which returns the local
        // flag that turns true at the permission request.
        return seekSDK.isConnectedDevice();
    }

    /**
     * 获取设备序列号
     *
     * @return
     */
    public String getDevSerial() {
        return seekSDK.getDevSerial();
    }

    /**
     * 设备是否连接
     *
     * @return
     */
    public boolean isConnected() {
        return connected;
    }


    private TextureView textureView;

    /**
     * 设置预览内容
     *
     * @param textureView
     */
    public void setPreviewDisplay(TextureView textureView) {
        // The surface is only built in onConnect's first-connect path, so a TextureView set after
        // the device opens is not used until the next connection.
        this.textureView = textureView;
        if (textureView != null) {
            textureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    //endregion 设备连接相关

    //region 预览图像监听

    /**
     * 监听预览帧数据
     *
     * @param cb
     */
    public void setMoreIRImageCallback(SeekFrameArrCallback cb) {
        // Passed straight to seekSDK; this view keeps no reference to it.
        seekSDK.setSeekFrameArrCallback(cb);
    }
    //endregion 预览图像监听

    //region 设备连接回调

    @Override
    public void onAttach(UsbDevice device) {
    }

    @Override
    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        // When the device is already open, for example after a repeated permission grant, only
        // preview restarts.
        if (!seekSDK.isConnectedDevice()) {
            seekSDK.SetOnStatusCallback(this);
            ResetMatrix();
            // Opened with the vendor and product ids, file descriptor and device and bus numbers
            // from the monitor's control block.
            boolean isdevconnect = seekSDK.ConnectDevice(ctrlBlock.getVenderId(), ctrlBlock.getProductId(), ctrlBlock.getFileDescriptor(), ctrlBlock.getDevNum(), ctrlBlock.getBusNum());
            log.e("连接状态：" + isdevconnect);
            isOpen = false;
            connected = isdevconnect;
            if (isdevconnect) {
                // The device's measuring range is read only after a successful open, before colour
                // and seek info are set up.
                mRangeMax = seekSDK.getDevMaxMeasurTemp();
                mRangeMin = seekSDK.getDevMinMeasurTemp();
                setRotationTo(0);
                setIRColor(mColorIndex);

                initSeekinfo();

                // The screen is kept on only for an Activity context; onActivityDestroyed clears
                // the flag.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (textureView != null) {
                    SurfaceTexture sf = textureView.getSurfaceTexture();

                    // The old surface is released first, so the view holds one surface per
                    // connection.
                    if (surface != null) {
                        surface.release();
                    }
                    surface = new Surface(sf);
                    log.e("surface:" + surface);
                    seekSDK.setPreviewDisplay(surface);
                }
                log.e("开始预览");
                seekSDK.StartPreview();
            }
        } else {
            log.e("开始预览");
            seekSDK.StartPreview();
        }
    }

    @Override
    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

    }

    @Override
    public void onDettach(UsbDevice device) {
    }

    @Override
    public void onCancel() {
        // Permission was refused; clearing the flag makes the next ConnectDevice ask again instead
        // of only restarting preview.
        connected = false;
    }
    //endregion 设备连接回调

    //region usb 监听类
    public class UsbBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            log.e("当前信息：" + intent.getAction());
            // On attach, Connect is reported and then ConnectDevice runs, which reports Connect
            // again if a device is listed or Remove if the list is empty.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                if (devStateCallback != null)
                    devStateCallback.State(DeviceState_enum.Connect);
                ConnectDevice();
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                log.e("设备移除");
                if (devStateCallback != null)
                    devStateCallback.State(DeviceState_enum.Remove);
                Disconnect();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                log.e("连接中断");
                if (devStateCallback != null)
                    devStateCallback.State(DeviceState_enum.Remove);
                Disconnect();
            }
        }
    }
    //endregion usb 监听类

    //region 初始化温度信息
    @Override
    protected void initThermal(SeekTemp maxTemp, SeekTemp minTemp, SeekTemp midTemp) {

        //更新全画面 最高 最低 平均 温度
        globalRect.setMaxTemp(maxTemp.getTemp());
        // The global region takes the frame's extremes and the positions where they were found.
        globalRect.setMinTemp(minTemp.getTemp());
        globalRect.getTempobj().setMaxTempPoint(maxTemp.getX(), maxTemp.getY());
        globalRect.getTempobj().setMinTempPoint(minTemp.getX(), minTemp.getY());
        // The average marker is fixed at the image centre; midTemp's own coordinates are not used.
        globalRect.getTempobj().setAvgTempPoint(iRImageWith / 2, irImageHight / 2);
        globalRect.setAvgTemp(midTemp.getTemp());
        // Text for the global region is hidden; only its values are kept.
        globalRect.getTempobj().setShowTemp(false);
        //更新图形及温度
        UpdataTemp();
        //录制视频
        recVideoinfo();
        //更新温度
        if (tempUpdateCallback != null)
            tempUpdateCallback.DeviceLevelSpan(maxTemp.getTemp(), minTemp.getTemp());
    }

    /**
     * 更新图形及温度
     */
    private void UpdataTemp() {
        // The unchecked double cast lets listIrobjAll be walked as a list of shape lists.
        for (List<IRDrawBaseObj> objs : (List<List<IRDrawBaseObj>>) (List) listIrobjAll) {
            for (IRDrawBaseObj o : objs) {                          //跟新温度
                // A point takes its single reading as its average; other shapes scan their points
                // in PossObjPoint.
                if (o.getType() == IRObjType.Point) {                //点 获取当前坐标
                    IRPointObj pointObj = (IRPointObj) o;
                    //获取点的温度
                    o.setAvgTemp(PointToTemp((int) pointObj.getPointX(), (int) pointObj.getPointY()));
                } else {
                    //将所有点获取到 并 求取温度
                    PossObjPoint(o);
                }
                //告警信息
                possAlarmInfo(o);
            }
        }
    }

    /**
     * 处理温度告警信息
     */
    private void possAlarmInfo(IRDrawBaseObj o) {

        // Shapes compare extremes with both limits. Say a Rect reads max 52 and min 18 against
        // limits 50 and 20: both trip, giving HightLow. A point compares only its average, and
        // Global stays None.
        if (o.getTempobj() != null && o.getTempobj().isEnableAlarm()) {
            o.getTempobj().setAlarmtype(AlarmType.None);
            boolean isHightAlarm = false, isLowAlarm = false;
            switch (o.getType()) {
                case Point:
                    if (o.getTempobj().getAvgTemp() > o.getTempobj().getAlarmHight())
                        o.getTempobj().setAlarmtype(AlarmType.Hight);
                    else if (o.getTempobj().getAvgTemp() < o.getTempobj().getAlarmLow())
                        o.getTempobj().setAlarmtype(AlarmType.Low);
                    break;
                case Ellipse:
                case Rect:
                case Line: {

                    isHightAlarm = o.getTempobj().getMaxTemp() > o.getTempobj().getAlarmHight();
                    isLowAlarm = o.getTempobj().getMinTemp() < o.getTempobj().getAlarmLow();
                    if (isHightAlarm && isLowAlarm)
                        o.getTempobj().setAlarmtype(AlarmType.HightLow);
                    else if (isHightAlarm)
                        o.getTempobj().setAlarmtype(AlarmType.Hight);
                    else if (isLowAlarm)
                        o.getTempobj().setAlarmtype(AlarmType.Low);
                    break;
                }
                case Global:

                    break;
            }
        } else if (o.getTempobj() != null) {
            // A disabled alarm is not raised; one that was raised ends below.
            o.getTempobj().setAlarmtype(AlarmType.None);
        }
        // While the type is not None the callback fires on every frame; it fires once more on the
        // frame it returns to None, then stops until the next alarm.
        if (o.getTempobj().getAlarmtype() != null) {
            if (o.getTempobj().getAlarmtype() != AlarmType.None) {
                o.getTempobj().setAlarming(true);
                if (alarmCallback != null)
                    alarmCallback.AlarmInfo(o, o.getTempobj().getAlarmtype());
            } else if (o.getTempobj().isAlarming() && o.getTempobj().getAlarmtype() == AlarmType.None) {
                o.getTempobj().setAlarming(false);
                if (alarmCallback != null)
                    alarmCallback.AlarmInfo(o, o.getTempobj().getAlarmtype());
            }
        }
    }

    /**
     * 处理点温度
     *
     * @param obj
     */
    private void PossObjPoint(IRDrawBaseObj obj) {
        if (obj.getType() != IRObjType.Global) {
            // Sentinels let the first reading set both extremes: points reading 30, 35 and 28 give
            // max 35, min 28 and an average of 31. Readings outside -9999 to 9999 would not be
            // recorded.
            float max = -9999;
            float min = 9999;
            double num = 0;
            List<PointF> list = obj.getAllPoint();
            for (PointF p : list) {
                float temp = PointToTemp((int) p.x, (int) p.y);
                num += temp;
                if (temp > max) {
                    obj.getTempobj().setMaxTemp(temp);
                    obj.getTempobj().setMaxTempPoint(p.x, p.y);
                    max = temp;
                }
                if (temp < min) {
                    obj.getTempobj().setMinTemp(temp);
                    obj.getTempobj().setMinTempPoint(p.x, p.y);
                    min = temp;
                }
            }
            // An empty point list leaves the previous temperatures in place and avoids dividing by
            // zero.
            if (list.size() > 0) {
                num = num / list.size();
                obj.getTempobj().setAvgTemp((float) num);
            }
        }
    }
    //endregion 初始化温度信息

    //region 温度回调
    public void setOnThermalTempUpdataCallback(ThermalTempUpdaeCallback callback) {
        this.tempUpdateCallback = callback;
    }
    //endregion 温度回调

    //region 状态改变监听
    @Override
    public void onStatus(int nstatus) {
        // Only the Error status is acted on; post runs the toast on the view's UI thread.
        if (DevicelibState_enum.valueOf(nstatus) == DevicelibState_enum.Error) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "Read data err please reconnect device.", Toast.LENGTH_LONG).show();
                }
            });

        }
    }
    //endregion 状态改变监听

    //region 监听TextureView surface创建
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Only logs the size; the surface itself is built in onConnect.
            log.e("尺寸：" + width + "," + height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            log.e("尺寸2：" + width + "," + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The texture view is dropped here, so the next connection does not build a surface
            // from the released texture.
            if (textureView != null) {
                textureView.getSurfaceTexture().release();
                textureView = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };
    //endregion 监听TextureView surface创建

    //region 监听activity状态
    private Application application;
    private Application.ActivityLifecycleCallbacks callbacks;

    /**
     * activity生命周期监听
     *
     * @return
     */
    private Application.ActivityLifecycleCallbacks newLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // All callbacks match the main activity by its simple name, wherever its package.
                String actName = activity.getClass().getSimpleName();
                log.e("Name:" + actName);
                if (actName.equals("MainActivity")) {
                    // Starting MainActivity marks it shown and runs the private onResume, which
                    // registers the monitor and connects.
                    isMainActivityShow = true;
                    onResume();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String actName = activity.getClass().getSimpleName();
                // Resume and pause only track visibility; device work happens on start and stop.
                if (actName.equals("MainActivity"))
                    isMainActivityShow = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String actName = activity.getClass().getSimpleName();
                if (actName.equals("MainActivity"))
                    isMainActivityShow = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                String actName = activity.getClass().getSimpleName();
                if (actName.equals("MainActivity")) {
                    // Stopping MainActivity marks it hidden and stops preview through onPause.
                    isMainActivityShow = false;
                    onPause();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String actName = activity.getClass().getSimpleName();
                if (actName.equals("MainActivity")) {
                    // Full teardown, then the keep-screen-on flag set in onConnect is cleared on
                    // the destroyed activity.
                    onDestroy();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            }
        };
    }

    /**
     * 添加activity 生命周期监听并初始化
     */
    private void addLifecycleCallbacks() {
        // Registers at most once, and only for an Activity context; other contexts get no
        // lifecycle-driven connect or teardown.
        if (callbacks == null) {
            if (getContext() instanceof Activity) {
                application = ((Activity) getContext()).getApplication();
                callbacks = newLifecycleCallbacks();
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        }
    }

    //endregion 监听activity状态
}
