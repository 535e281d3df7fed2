/*
 * RelativeLayout that stores a page position, the platform touch slop and an OnSlideListener set
 * from outside; its touch dispatch goes straight to RelativeLayout.
 */
package com.norribex.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class SlideViewGroup extends RelativeLayout {
    private int currentPostion=0;//当前页面位置
    private int downX;
    private int downY;
    private int mTouchSlop;
    private boolean isIntercept;//是否拦截事件，默认为否
    public OnSlideListener mOnSlideListener;
    /**
     * Only this two-argument constructor exists, so the view is built from a layout or with
     * attributes passed in code.
     */
    public SlideViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Touch slop is the distance in pixels, scaled for the display, a touch must travel before
        // the platform counts it as a scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setPostion(int position){
        currentPostion=position;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener){
        mOnSlideListener=onSlideListener;
    }

    public interface  OnSlideListener{
        public void onSlide();
    }

}
