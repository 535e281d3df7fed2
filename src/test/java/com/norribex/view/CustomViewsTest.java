package com.norribex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norribex.smartthermal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends View> T sized(T v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    private static void touch(View v, int action, long time, float x, float y) {
        v.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static void drag(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, 0, x1, y1);
        touch(v, MotionEvent.ACTION_MOVE, 10, x2, y2);
        touch(v, MotionEvent.ACTION_UP, 20, x2, y2);
    }

    /**
     * Dragging the colour bar's top end down lowers the max, its bottom end up raises the min, in
     * proportion to the span; a tap fixes nothing.
     */
    @Test
    public void spanBarEndsFixTheRange() {
        SpanImageView bar = sized(new SpanImageView(context), 20, 200);
        bar.setLevel(100, 20);
        final List<Float> got = new ArrayList<>();
        bar.setOnSpanImageViewListener(new SpanImageView.onSpanImageViewListener() {
            @Override
            public void onSpanImgageView(float max, float min) {
                got.add(max);
                got.add(min);
            }
        });
        drag(bar, 10, 10, 10, 60);
        drag(bar, 10, 190, 10, 90);
        drag(bar, 10, 150, 10, 150);
        assertEquals(Arrays.asList(80f, 20f, 80f, 50f), got);
    }

    /**
     * The wheel starts on the middle label; a tap on another label or a swipe by one label
     * reports its index, a tap on the selected one nothing.
     */
    @Test
    public void labelWheelReportsSelectedIndex() {
        HorizontalselectedView wheel = sized(new HorizontalselectedView(context), 300, 50);
        wheel.setData(Arrays.asList("video", "photo"));
        final List<Integer> got = new ArrayList<>();
        wheel.setOnSelecteListener(new HorizontalselectedView.OnSelecteListener() {
            @Override
            public void selectIndex(int index) {
                got.add(index);
            }
        });
        drag(wheel, 150, 25, 150, 25);
        drag(wheel, 50, 25, 50, 25);
        drag(wheel, 200, 25, 110, 25);
        assertEquals(Arrays.asList(0, 1), got);
    }

    /**
     * Picking a colour for a drawing item: before a touch OK gives back the colour shown; a touch
     * on the disc's right edge (hue 0, full saturation) gives red, with the item's position.
     */
    @Test
    public void colorDialogReportsPickedColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        My_Color_Dialog dialog = new My_Color_Dialog(activity);
        final int[] got = new int[2];
        dialog.setColorSelectCallback(new My_Color_Dialog.ColorSelectCallback() {
            @Override
            public void onChangeColor(int newcolor, int position) {
                got[0] = newcolor;
                got[1] = position;
            }
        });
        dialog.setColor(0xff00ff00, 3, "line");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff00ff00, dialog.getColor());
        View disc = dialog.findViewById(R.id.mycolor);
        touch(disc, MotionEvent.ACTION_DOWN, 0, disc.getWidth() / 2f + disc.getHeight() / 2f, disc.getHeight() / 2f);
        dialog.findViewById(R.id.color_ok).performClick();
        assertArrayEquals(new int[]{0xffff0000, 3}, got);
        assertFalse(dialog.isShowing());
    }

    /**
     * Items lie side by side, the row scrolls no further than its content, and a tap on an item
     * clicks that item's position.
     */
    @Test
    public void horizontalListLaysOutScrollsAndClicks() {
        HorizontalListView list = new HorizontalListView(context, null);
        list.setAdapter(new ArrayAdapter<String>(context, 0, Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(new ViewGroup.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setMinWidth(60);
                return tv;
            }
        });
        sized(list, 100, 40);
        assertEquals(3, list.getChildCount());
        assertEquals(60, list.getChildAt(1).getLeft());
        final int[] clicked = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        drag(list, 90, 20, 0, 20);
        assertEquals(80, list.getScrollX());
        drag(list, 50, 20, 50, 20);
        assertEquals(2, clicked[0]);
    }
}
