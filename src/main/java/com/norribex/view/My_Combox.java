/*
 * TextView that acts as a drop-down list of strings. Items are added with AddText and shown in a
 * ListView inside a PopupWindow that opens below the view when it is tapped. Choosing a row copies
 * its text into this view, reports the row index to the optional callback, then closes the popup.
 * The adapter reads the same items list, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.norribex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class My_Combox extends TextView {
    /**
     * Backing list for both the adapter and the displayed text; indexes reported to the callback
     * refer to it.
     */
    private List<String>  items;
    private PopupWindow popupWindow;
    private myCustomAdapter adapter;
    private ListView itemListview;
    private OnMyComboxSelectCallback oncallback;

    public My_Combox(Context context) {
        super(context);
        init();
    }
    public My_Combox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public My_Combox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        items=new ArrayList<>();
        itemListview = new ListView(getContext());
        // Dark divider and background colours are fixed here, whatever the view's own style.
        itemListview.setDivider(new ColorDrawable(0xff1b1b1b));
        itemListview.setDividerHeight(2);
        itemListview.setBackgroundColor(0xff393939);
        adapter=new myCustomAdapter();
        itemListview.setAdapter(adapter);

        itemListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Text is set before the callback, so the callback sees the new selection in
                // getText.
                setText(items.get(position));
                if(oncallback != null){
                    oncallback.onSelect(My_Combox.this,position);
                }

                // The popup must exist here, since rows are visible only after show created it.
                popupWindow.dismiss();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

    }

    /**
     * Adding a single item does not change the displayed text.
     */
    public void AddText(String text){
        items.add(text);
        adapter.notifyDataSetChanged();
    }
    public void AddText(String[] texts){
        for(String str:texts){
            items.add(str);
        }
        // Shows the first item of the whole list, not of texts, so earlier items keep position 0.
        if(items.size()>0){
            setText(items.get(0));
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectIndex(int index){
        // Indexes at or past the end leave the text unchanged, and the callback is not called.
        if(items.size()>index){
            setText(items.get(index));
        }
    }

    private void show(){
        if(popupWindow==null){
            // Created once with the view's width at the first tap; a later width change does not
            // resize the popup.
            popupWindow = new PopupWindow(itemListview, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable lets touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Opens just below the view, shifted 1 pixel right and 5 pixels down.
        popupWindow.showAsDropDown(My_Combox.this, 1, 5);

    }

    public void setOnSelectCallback(OnMyComboxSelectCallback callback){
        this.oncallback=callback;
    }


    class myCustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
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
            ListItemView listItemView=null;
            if(convertView == null){
                listItemView=new ListItemView();
                listItemView.title=new TextView(getContext());
                listItemView.title.setGravity(Gravity.CENTER);
                // getTextSize returns pixels but setTextSize takes scaled points, so a 48px combox
                // text gives 12sp rows.
                listItemView.title.setTextSize(My_Combox.this.getTextSize()/4);
                listItemView.title.setTextColor(My_Combox.this.getTextColors());
                // The row view is the TextView itself, with its holder kept in the tag for reuse.
                convertView=listItemView.title;
                convertView.setTag(listItemView);
            }else{
                listItemView=(ListItemView)convertView.getTag();
            }
            listItemView.title.setText(items.get(position));
            return convertView;
        }


        class ListItemView{
            private TextView title;
        }
    }


    public interface OnMyComboxSelectCallback{
        public void onSelect(View combox,int index);
    }
}
