/*
 * Recreates the adapter's views on each layout pass and places them side by side from x 0 at the
 * row's full height. The row is then shifted with scrollTo, which clamps the offset to the
 * content. A DataSetObserver requests a new layout when the adapter's data changes. Drags reach
 * onScroll through a GestureDetector and move the scroll offset.
 */
package com.norribex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the adapter's views, left to right, each as wide as it wants and as high as the row.
 * A drag scrolls the row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private GestureDetector gestureDetector;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled like a change and relaid with the adapter's
            // current count.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view;
                // without it onScroll would never be called.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content moves left.
                scrollTo((int) (getScrollX() + distanceX), 0);
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from relaying this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Drops the old adapter's children so they are not handed to the new adapter for reuse.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Every item is laid out (the lists here are short); a view already shown at a position is
     * handed back to the adapter for reuse.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        int height = bottom - top, x = 0;
        for (int i = 0; i < count; i++) {
            // Views are reused by position index only, not by item view type.
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            // An unspecified width lets each child take its natural width, while the height is
            // forced to the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // Re-clamps the offset, because the content may have become narrower than the current
        // scroll position allows.
        scrollTo(getScrollX(), 0);
    }

    /**
     * Keeps the row within its content: no gap after the last item nor before the first.
     */
    @Override
    public void scrollTo(int x, int y) {
        int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // For content 500 wide in a 300 wide view, x is held to 0..200, so 250 becomes 200.
        // Content narrower than the view gives a negative upper bound, and max turns that into 0.
        super.scrollTo(Math.max(0, Math.min(x, content - getWidth())), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
