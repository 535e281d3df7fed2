package com.norribex.adapter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norribex.bean.PhotoSelectBean;
import com.norribex.smartthermal.R;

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
        Bitmap[] bitmaps = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            PhotoSelectBean bean = new PhotoSelectBean();
            bean.setBmp(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            beans.add(bean);
            bitmaps[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        RecyclerView strip = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        PhotoSelectAdapter adapter = new PhotoSelectAdapter(context, beans, manager, strip, null);
        strip.setLayoutManager(manager);
        strip.setAdapter(adapter);
        manager.scrollToPosition(6);
        strip.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(55, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 120, 55);

        int first = manager.findFirstVisibleItemPosition(), last = manager.findLastVisibleItemPosition();
        assertTrue(first > 0);
        ImageView[] shown = new ImageView[last + 1];
        for (int i = first; i <= last; i++) {
            shown[i] = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.photo_select_imv);
        }
        adapter.setBitmaps(bitmaps);
        for (int i = first; i <= last; i++) {
            assertSame(bitmaps[i], ((BitmapDrawable) shown[i].getDrawable()).getBitmap());
        }
    }
}
