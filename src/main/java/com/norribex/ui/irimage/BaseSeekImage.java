/*
 * A zoomable PhotoView base for the infrared views. Each constructor gets the shared SeekSDK
 * instance, starts the device with the view's context and logs the result. It also limits zoom to
 * between 1x and 6x.
 */
package com.norribex.ui.irimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.image.PhtotView.PhotoView;
import com.velvonex.Tools.log;
import com.velvonex.usb.seek.SeekSDK;

@SuppressLint("AppCompatCustomView")
public class BaseSeekImage extends PhotoView {
    protected SeekSDK seekSDK;

    public BaseSeekImage(Context context) {
        super(context);
        initIR();
    }

    public BaseSeekImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initIR();
    }

    public BaseSeekImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIR();

    }

    /*初始化，热成像sdk*/
    protected void initIR() {
        {
            // The null check keeps setup from running twice on the same view if initIR is called
            // again. Each new view still calls initIRDevice once.
            if (seekSDK == null) {
                seekSDK = SeekSDK.getInstance();
                log.e("初始化状态：" + seekSDK.initIRDevice(getContext()));
                setMaximumScale(6);
                setMinimumScale(1);
            }
        }
    }

}
