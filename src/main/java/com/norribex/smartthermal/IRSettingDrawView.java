/*
 * Settings screen for drawing options, backed by IRPrefsClass. Array entries 0 to 4 are colour
 * swatches and 5 to 8 are on/off switches. onCreate reads the titles, drops every entry that the
 * temp_set_show flag string marks "0", and stores each kept entry with its array index. Tapping a
 * row opens the colour dialog, whose callback saves the pref chosen by that index and retints the
 * row. The switch rows save their state through a checkbox listener inside the adapter. Prefs are
 * keyed by array index, not list position, because hidden entries shift positions.
 */
package com.norribex.smartthermal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.util.IRPrefsClass;
import com.norribex.view.My_Color_Dialog;

import java.util.ArrayList;
import java.util.List;

public class IRSettingDrawView extends BaseActionBarActivity{
    private ListView AnalysisListview;
    private listAdapter adapter;
    /**
     * Holds only the shown entries, in array order, so when entries are hidden a list position can
     * differ from the entry's index.
     */
    private List<Ir_set_Adapterobj> adapterList;
    private My_Color_Dialog colordialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irsettingdrawview);
        adapterList=new ArrayList<>();
        AnalysisListview = findViewById(R.id.AnalysisListview);
        adapter=new listAdapter();
        AnalysisListview.setAdapter(adapter);
        // The length of this array sets how many entries exist; indexes at or past color.length
        // become switches.
        String[]titles = getResources().getStringArray(R.array.IR_set_drawitem);
        // The order must match array entries 0 to 4 and the tag cases in onChangeColor: select,
        // unselect, max, min, rect.
        int[]color = {
                IRPrefsClass.getInstance().getSelectColor(),
                IRPrefsClass.getInstance().getUnSelectColor(),
                IRPrefsClass.getInstance().getMaxTempColor(),
                IRPrefsClass
                        .getInstance().getMinTempColor(),
                IRPrefsClass.getInstance().getRectColor(),
        };
        for (int i = 0; i < titles.length; i++) {
            // Hidden entries get no row at all, so a hidden colour or switch cannot be changed
            // here.
            if(getshow(i)){
                Ir_set_Adapterobj obj=new Ir_set_Adapterobj();
                obj.index=i;
                obj.title=titles[i];
                if(i<color.length){
                    obj.color=color[i];
                }else{
                    // Switch rows are numbered from color.length, for example i = 7 gives case 2
                    // and the GPS pref; an index past 8 matches no case and keeps checked false.
                    obj.type=1;
                    switch (i-color.length){
                        case 0:
                            obj.checked= IRPrefsClass.getInstance().getDoubleLock();
                            break;
                        case 1:
                            obj.checked=IRPrefsClass.getInstance().getShowTemp();
                            break;
                        case 2:
                            obj.checked=IRPrefsClass.getInstance().getShowGPS();
                            break;
                        case 3:
                            obj.checked=IRPrefsClass.getInstance().getShowMaxMin();
                            break;
                    }
                }
                adapterList.add(obj);
            }else if(i==5){
               // A hidden double-lock switch (index 5) is forced off, so the lock cannot stay on
               // without a visible control.
               IRPrefsClass.getInstance().SaveDoubleLock(false);
            }
        }

        colordialog = new My_Color_Dialog(this);
        AnalysisListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is read from adapterList directly, because the adapter's getItem
                // returns null.
                Ir_set_Adapterobj obj = adapterList.get(position);
                // The entry's array index is passed as the tag and comes back in onChangeColor,
                // which selects the pref and the entry even when some entries are hidden.
                colordialog.setColor(obj.color,obj.index, obj.title);
                colordialog.show();
            }
        });

        colordialog.setColorSelectCallback(new My_Color_Dialog.ColorSelectCallback() {
            @Override
            public void onChangeColor(int color, int tag) {
                switch (tag) {
                    case 0://解析颜色   IRPrefsClass
                        IRPrefsClass.getInstance().SaveSelectColor(color);
                        break;
                    case 1:// 跟随颜色
                        IRPrefsClass.getInstance().SaveUnSelectColor(color);
                        break;
                    case 2: // 最大值颜色
                        IRPrefsClass.getInstance().SaveMaxTempColor(color);
                        break;
                    case 3: // 最小值颜色
                        IRPrefsClass.getInstance().SaveMinTempColor(color);
                        break;
                    case 4: // 矩形颜色
                        IRPrefsClass.getInstance().SaveRectColor(color);
                        break;
                }
                // Updates the entry with that index, then redraws so the tint changes at once.
                for (Ir_set_Adapterobj o : adapterList)
                    if (o.index == tag) o.color = color;
                adapter.notifyDataSetChanged();
            }
        });

        setBackAcitvity();
    }
    @Override
    protected void LeftClick() {
        // Runs the base handling first, then leaves the screen through the normal back path.
        super.LeftClick();
        onBackPressed();

    }

    /**
     * Returns false only when temp_set_show holds "0" at that index. For example, "1,1,0" hides
     * index 2 (max colour), a shorter list shows the rest, and " 0" with a space still shows,
     * since nothing is trimmed.
     */
    private boolean getshow(int index) {
        // getIdentifier returns 0 when no string of that name exists, and then every entry is
        // shown.
        int resId = getResources().getIdentifier("temp_set_show", "string", getPackageName());
        if(resId > 0){
            String[] flags = getString(R.string.temp_set_show).split(",");
            if(index < flags.length &&flags[index].equals("0")){
                return false;
            }
        }
        return  true;
    }

    /**
     * One row's data: index is the position in the title array, color is used by swatch rows and
     * checked by switch rows.
     */
    class Ir_set_Adapterobj {
        private int index;
        private String title;
        private int color;
        private int type;//0颜色 1开关
        private boolean checked;
    }

    class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView item = null;
            // Each inflated row gets one listener that is kept across recycling, so the listener
            // reads the checkbox tag when it fires to learn which entry the row shows at that
            // moment.
            if (convertView == null) {
                item = new ListItemView();
                convertView = ViewGroup.inflate(parent.getContext(), R.layout.ir_settings_drawitem, null);
                item.title = convertView.findViewById(R.id.ir_settings_draw_name);
                item.image = convertView.findViewById(R.id.ir_settings_draw_image);
                item.checkbox=convertView.findViewById(R.id.ir_settings_draw_CheckBox);
                item.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The tag is null until the row has been bound as a switch, which skips
                        // events from swatch rows.
                        if(buttonView.getTag()!=null){
                            int index= (int) buttonView.getTag();
                            switch (index){
                                case 5:
                                    IRPrefsClass.getInstance().SaveDoubleLock(isChecked);
                                    break;
                                case 6:
                                    IRPrefsClass.getInstance().SaveShowTemp(isChecked);
                                    break;
                                case 7:
                                    IRPrefsClass.getInstance().SaveShowGPS(isChecked);
                                    break;
                                case 8:
                                    IRPrefsClass.getInstance().SaveShowMaxMin(isChecked);
                                    break;
                            }
                            // The entry keeps the new state, so a later rebind shows and saves it.
                            for (Ir_set_Adapterobj o : adapterList)
                                if (o.index == index) o.checked = isChecked;
                        }
                    }
                });
                convertView.setTag(item);
            } else {
                item = (ListItemView) convertView.getTag();
            }
            Ir_set_Adapterobj obj = adapterList.get(position);
            item.title.setText(obj.title);
            if (obj.type != 1) {
                // Tints the swatch image with the entry's colour.
                item.image.setColorFilter(obj.color);
                item.image.setVisibility(View.VISIBLE);
                item.checkbox.setVisibility(View.GONE);
            }else{
                // The tag is set before setChecked because setChecked fires the listener when the
                // state changes, and that event must save to this entry and not to the row's
                // previous one.
                item.checkbox.setTag(obj.index);
                item.checkbox.setChecked(obj.checked);
                item.checkbox.setVisibility(View.VISIBLE);
                item.image.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds one row's child views in the row's tag, so recycled rows skip the findViewById
         * calls.
         */
        class ListItemView {
            private TextView title;
            private ImageView image;
            private CheckBox checkbox;
        }
    }
}
