/*
 * RecyclerView that reports single taps and long presses on its rows through an optional callback.
 * Each constructor attaches one item touch listener that feeds every touch event to a gesture
 * detector. The detector's listener finds the child under the touch point and passes its
 * ViewHolder to the callback. Touches outside any child, or with no callback set, are dropped.
 */
package com.norribex.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MyRecyclerView extends RecyclerView {
    /**
     * May be null; taps still go through the detector but nothing is reported.
     */
    private MyOnItemClickListener itemCallback;

    public MyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // Run from each constructor, so every instance gets exactly one listener whether built in
        // code or inflated.
        addOnItemTouchListener(new MyItemClickListener(this));
    }


    public void setMyOnItemClickListener(MyOnItemClickListener call){
        this.itemCallback = call;
    }

    public class MyItemClickListener implements OnItemTouchListener {
        private final RecyclerView recyclerView;
        private final GestureDetectorCompat mGestureDetector;

        public MyItemClickListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            // Uses the list's context; the gesture listener is an inner class and reads the outer
            // list's children directly.
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Returning false never claims the gesture, so scrolling and child views still get
            // every event while taps are detected on the side.
            mGestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {
            // Called only after an intercept returned true, which this listener never does.
            mGestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Coordinates are relative to the list, matching what findChildViewUnder expects.
            View childView = findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            ViewHolder childViewHolder;
            if (childView != null) {
                childViewHolder = getChildViewHolder(childView);
                if (itemCallback != null) {
                    itemCallback.onItemClick(childViewHolder);
                }
            }
          // Returns true even when no child was hit; the event itself is not consumed because
          // interception still returns false.
          return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // A long press over a divider or empty area finds no child and is ignored.
            View child = findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                ViewHolder childViewHolder  = getChildViewHolder(child);
                if (itemCallback != null) {
                    itemCallback.onItemLongClick(childViewHolder);
                }
            }
        }
    }


    public interface MyOnItemClickListener{
        void onItemClick(ViewHolder holder);
        void onItemLongClick(ViewHolder holder);

    }


}
