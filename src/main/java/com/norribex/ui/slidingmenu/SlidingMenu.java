package com.norribex.ui.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A menu that lies to the left of the activity's content. Opening it slides the content right
 * until only the behind offset of it still shows, the menu sliding in beside it; the menu is
 * shaded by the fade degree while it is partly hidden.
 */
public class SlidingMenu extends ViewGroup {
    private View menu, content;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    /*内容当前右移的距离*/
    private float offset;
    private ValueAnimator animator;
    private boolean closeOnUp;

    public SlidingMenu(Activity activity) {
        super(activity);
        setWillNotDraw(false);
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /**
     * The app's one touch mode is 2 (none): the menu is not swiped open, only toggled.
     */
    public void setTouchModeAbove(int mode) {
    }

    /**
     * How much of the content still shows while the menu is open.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * Moves the activity's content view into this menu and puts the menu in its place
     * (slideStyle 1: the content slides, the window's decor stays).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(menu, 0);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Opens the menu if it is closed, else closes it; the slide takes a quarter of a second.
     */
    public void toggle() {
        menuShowing = !menuShowing;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, menuShowing ? menuWidth() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setOffset(float offset) {
        this.offset = offset;
        if (content != null) {
            content.setTranslationX(offset);
        }
        if (menu != null) {
            menu.setTranslationX(offset - menuWidth());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), exactHeight);
        }
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (menu != null) {
            menu.layout(0, 0, menuWidth(), b - t);
        }
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        setOffset(menuShowing ? menuWidth() : 0);
    }

    /**
     * The shade over the menu darkens as the menu hides: fade degree at closed, none when open.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuWidth() > 0 && offset > 0) {
            int alpha = (int) (255 * fadeDegree * (1 - offset / menuWidth()));
            canvas.save();
            canvas.clipRect(0, 0, offset, getHeight());
            canvas.drawARGB(alpha, 0, 0, 0);
            canvas.restore();
        }
    }

    /**
     * While the menu shows, a tap on the strip of content beside it closes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            closeOnUp = menuShowing && ev.getX() >= offset;
            return closeOnUp;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && closeOnUp) {
            toggle();
        }
        return true;
    }
}
