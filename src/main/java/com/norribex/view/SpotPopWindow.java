package com.norribex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.norribex.smartthermal.R;

/**
 * Drop-down with three toggles for the whole-image temperatures: average, max and min. They start
 * on, as the objects show all three by default, and keep their state between shows. A tap outside
 * closes it.
 */
public class SpotPopWindow extends PopupWindow {
    private OnSpotClickListener listener;

    public interface OnSpotClickListener {
        /**
         * pos is 0 for average, 1 for max and 2 for min.
         */
        void spotPosition(int pos, boolean show);
    }

    public SpotPopWindow(Context context, OnSpotClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_spot, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        View view = getContentView();
        bind(view.findViewById(R.id.spot_avg), 0);
        bind(view.findViewById(R.id.spot_max), 1);
        bind(view.findViewById(R.id.spot_min), 2);
    }

    private void bind(CheckBox box, final int pos) {
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.spotPosition(pos, isChecked);
                }
            }
        });
    }
}
