/*
 * Inflates its layout, binds the views with ButterKnife, and is filled by setObj before it is
 * shown. setObj reads the object's temperature record and formats each value with
 * IR_Tools.tempToString in the unit from IRPrefsClass. Clicks on the alarm and delete items go
 * through onInfoClick, which closes the popup before calling the listener.
 */
package com.norribex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.smartthermal.R;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IR_Tools;
import com.norribex.ui.irimage.Ir_Temp_obj;
import com.norribex.util.IRPrefsClass;

/**
 * Popup for a clicked object: its name, temperatures and alarm limits, with an alarm item
 * (infoClick(0)) and a delete item (infoClick(1)). Either item closes the popup.
 */
public class InfoPopWindow extends PopupWindow {
    @BindView(R.id.info_name)
    TextView infoName;
    @BindView(R.id.info_max)
    TextView infoMax;
    @BindView(R.id.info_high)
    TextView infoHigh;
    @BindView(R.id.info_min)
    TextView infoMin;
    @BindView(R.id.info_low)
    TextView infoLow;
    @BindView(R.id.info_avg)
    TextView infoAvg;
    @BindView(R.id.info_alarm)
    TextView infoAlarm;
    @BindView(R.id.info_delete)
    TextView infoDelete;

    /**
     * Kept for the string resources that setObj formats.
     */
    private Context context;
    private OnInfoClickListener listener;

    public interface OnInfoClickListener {
        /**
         * 0 is the alarm item, 1 the delete item.
         */
        void infoClick(int position);
    }

    public InfoPopWindow(Context context, OnInfoClickListener listener) {
        // Passing true makes the popup focusable, so it receives the back key.
        super(LayoutInflater.from(context).inflate(R.layout.pop_info, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.listener = listener;
        setOutsideTouchable(true);
        // A background must be set for outside touches to dismiss the popup. Colour 0 is fully
        // transparent, so the layout's own background shows through.
        setBackgroundDrawable(new ColorDrawable(0));
        // Binding must come after super(), which is what makes getContentView return the inflated
        // layout.
        ButterKnife.bind(this, getContentView());
    }

    /**
     * Temperatures follow the unit chosen in the settings; the measured ones are also clipped to
     * the object's display range, as in the edit screen's list.
     */
    public void setObj(IRDrawBaseObj obj) {
        Ir_Temp_obj tempObj = obj.getTempobj();
        int unit = IRPrefsClass.getInstance().getTempUnit();
        infoName.setText(obj.getName());
        // The range is passed as max, then min, for each measured value.
        infoMax.setText(context.getString(R.string.info_pop_max,
                IR_Tools.tempToString(tempObj.getMaxTemp(), unit, tempObj.getRangeMax(), tempObj.getRangeMin())));
        infoMin.setText(context.getString(R.string.info_pop_min,
                IR_Tools.tempToString(tempObj.getMinTemp(), unit, tempObj.getRangeMax(), tempObj.getRangeMin())));
        infoAvg.setText(context.getString(R.string.info_pop_avg,
                IR_Tools.tempToString(tempObj.getAvgTemp(), unit, tempObj.getRangeMax(), tempObj.getRangeMin())));
        // Alarm limits are passed 0, 0 for the range, the form used elsewhere for no range limits,
        // so they are shown without clipping.
        infoHigh.setText(context.getString(R.string.info_pop_high,
                IR_Tools.tempToString(tempObj.getAlarmHight(), unit, 0, 0)));
        infoLow.setText(context.getString(R.string.info_pop_low,
                IR_Tools.tempToString(tempObj.getAlarmLow(), unit, 0, 0)));
    }

    @OnClick({R.id.info_alarm, R.id.info_delete})
    public void onInfoClick(View view) {
        dismiss();
        if (listener != null) {
            // Any view other than the alarm item maps to 1.
            listener.infoClick(view.getId() == R.id.info_alarm ? 0 : 1);
        }
    }
}
