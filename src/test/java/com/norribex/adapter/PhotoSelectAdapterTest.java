/*
 * Robolectric tests for the horizontal thumbnail strip's adapter. Each test builds a list of
 * beans, a layout manager and a RecyclerView, hands all of them to the adapter with an optional
 * select listener, then attaches the manager and adapter. It lays the strip out at 120x55 so only
 * a few rows are bound. The tests cover bitmaps pushed into rows already on screen, an empty
 * bitmap array, and a tap on a row that was recycled by scrolling.
 */
package com.norribex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norribex.bean.PhotoSelectBean;
import com.norribex.smartthermal.R;
import com.norribex.view.MyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectAdapterTest {

    /**
     * With the strip scrolled on, the palette thumbnails on screen get their own new bitmaps at
     * once.
     */
    @Test
    public void newBitmapsReachTheRowsShownAfterScrolling() {
        Context context = RuntimeEnvironment.getApplication();
        List<PhotoSelectBean> beans = new ArrayList<>();
        // These bitmaps are separate objects from the beans' own, so assertSame proves the new
        // ones reached the rows.
        Bitmap[] bitmaps = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            PhotoSelectBean bean = new PhotoSelectBean();
            bean.setBmp(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            beans.add(bean);
            bitmaps[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        RecyclerView strip = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The listener is null here because no tap happens in this test.
        PhotoSelectAdapter adapter = new PhotoSelectAdapter(context, beans, manager, strip, null);
        strip.setLayoutManager(manager);
        strip.setAdapter(adapter);
        // Scrolling before the first layout makes that layout start near position 6, so the rows
        // shown are not the first ones.
        manager.scrollToPosition(6);
        strip.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(55, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 120, 55);

        // With first above 0, a row's child index and its adapter position differ, so the check
        // below can tell them apart.
        int first = manager.findFirstVisibleItemPosition(), last = manager.findLastVisibleItemPosition();
        assertTrue(first > 0);
        // Indexed by adapter position; the slots below first stay null and are never read.
        ImageView[] shown = new ImageView[last + 1];
        for (int i = first; i <= last; i++) {
            // The ImageViews are captured before setBitmaps and no layout runs afterwards, so the
            // assertion needs the same views updated in place.
            shown[i] = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.photo_select_imv);
        }
        // One bitmap per bean, and entry i is meant for bean i.
        adapter.setBitmaps(bitmaps);
        for (int i = first; i <= last; i++) {
            assertSame(bitmaps[i], ((BitmapDrawable) shown[i].getDrawable()).getBitmap());
        }
    }

    /** Set with no bitmaps, the strip keeps the entries it was made with. */
    @Test
    public void noBitmapsKeepTheEntries() {
        Context context = RuntimeEnvironment.getApplication();
        List<PhotoSelectBean> beans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // These beans carry no bitmap or resource.
            beans.add(new PhotoSelectBean());
        }
        PhotoSelectAdapter adapter = new PhotoSelectAdapter(context, beans,
                new LinearLayoutManager(context), new RecyclerView(context), null);
        // A zero-length array is the empty case.
        adapter.setBitmaps(new Bitmap[0]);
        assertEquals(3, adapter.getItemCount());
    }

    /**
     * A row that showed a bean's bitmap and, scrolled on, shows a bean still loading its picture
     * selects no other bean when tapped.
     */
    @Test
    public void aReusedRowSelectsNoOtherBean() {
        Context context = RuntimeEnvironment.getApplication();
        List<PhotoSelectBean> beans = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            PhotoSelectBean bean = new PhotoSelectBean();
            // The first five beans hold a ready bitmap; the rest name a drawable resource instead.
            if (i < 5) {
                bean.setBmp(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            } else {
                bean.setPathRes(R.drawable.color1);
            }
            beans.add(bean);
        }
        final List<Integer> selected = new ArrayList<>();
        MyRecyclerView strip = new MyRecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        PhotoSelectAdapter adapter = new PhotoSelectAdapter(context, beans, manager, strip,
                new PhotoSelectAdapter.OnPhotoSelectListener() {
                    public void onSelect(int position) {
                        // Records every position the adapter reports, so an empty list means no
                        // selection was sent.
                        selected.add(position);
                    }
                });
        strip.setLayoutManager(manager);
        strip.setAdapter(adapter);
        strip.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(55, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 120, 55);
        // Ten scrolls of 40 px move the strip 400 px, pushing the bitmap rows off screen so their
        // views are reused for later beans.
        for (int i = 0; i < 10; i++) {
            strip.scrollBy(40, 0);
        }

        // Child 0 is the leftmost row on screen, and the tap lands at its centre.
        View row = strip.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point go through the strip's own dispatch, as a finger
        // tap would.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Checks that the tapped row shows one of the beans from index 5 on, the ones with a
        // resource rather than a bitmap.
        assertTrue(manager.findFirstVisibleItemPosition() >= 5);
        assertTrue(selected.isEmpty());
        for (PhotoSelectBean bean : beans) {
            assertFalse(bean.isSelect());
        }
    }
}
