/*
 * Dialog for one IR drawing object: it shows the object's name, a mark checkbox and, for lines and
 * rectangles, a grid of checkboxes that switch its temperature object's max, min, average and mark
 * display flags. Every flag change calls the callback's Updata, and the delete button closes the
 * dialog and passes the object to Delect. show(IRDrawBaseObj) must be used so the object is stored
 * before the widgets are filled from it.
 */
package com.norribex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.norribex.smartthermal.R;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IRObjType;
import com.norribex.ui.irimage.Ir_Temp_obj;

import java.util.ArrayList;
import java.util.List;

public class ShowIRObj_Info_Dialog extends MyDialog {

    private TextView ir_edit_info_title;
    private GridView ir_Eidt_info_GridView;
    private DataShowAdaper showadaper;
    /**
     * Grid labels; filled only for lines and rectangles, empty otherwise.
     */
    private List<String> listButtonStr;
    private Button delbtn;
    private Button cancelBtn;
    private String[] optionNames;
    private CheckBox ir_edit_info_mark;
    /**
     * Object being edited, set by show; the listeners read it when they fire.
     */
    private IRDrawBaseObj IRobj;
    private ShowIRObjDialogCallback oncallback;

    public interface ShowIRObjDialogCallback{
        void Delect(IRDrawBaseObj obj);
        void Updata(IRDrawBaseObj obj);
    }

    public ShowIRObj_Info_Dialog(Context context) {
        super(context);
        setContentView(R.layout.show_ir_edit_info);
        loadUI();
    }

    public void setOnShowIRObjDialogCallback(ShowIRObjDialogCallback callback){
        oncallback = callback;

    }

    private void loadUI() {
        listButtonStr = new ArrayList<>();
        ir_edit_info_title = findViewById(R.id.ir_edit_info_title);
        ir_Eidt_info_GridView = findViewById(R.id.ir_Eidt_info_GridView);
        showadaper = new DataShowAdaper();
        ir_Eidt_info_GridView.setAdapter(showadaper);
        // Array order decides the flag each grid row sets: 0 max, 1 min, 2 average, 3 mark; rows
        // past 3 change no flag.
        optionNames = this.getContext().getResources().getStringArray(R.array.IR_Edit_ShowStr);
        delbtn = findViewById(R.id.ir_edit_obj_show_DEl);
        cancelBtn = findViewById(R.id.ir_edit_obj_show_Cancel);
        ir_edit_info_mark = findViewById(R.id.ir_edit_info_mark);
        delbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes first, then passes the object last given to show.
                dismiss();
                if(oncallback!=null){
                    oncallback.Delect(IRobj);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // setChecked in showUI fires this listener when the state changes, so opening the dialog
        // on an object whose mark differs from the box calls Updata.
        ir_edit_info_mark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (IRobj != null) {
                    if (IRobj.getTempobj() != null) {
                        IRobj.getTempobj().setShowMark(isChecked);
                        if(oncallback!=null){
                            oncallback.Updata(IRobj);
                        }
                    }
                }
            }
        });
    }

    public void show(IRDrawBaseObj IRObj) {
        this.IRobj = IRObj;
        showUI(IRObj);
        super.show();
    }

    private void showUI(IRDrawBaseObj IRobj) {
        listButtonStr.clear();
        // With no temperature object the box keeps whatever state it had from the last object.
        if (IRobj.getTempobj() != null)
            ir_edit_info_mark.setChecked(IRobj.getTempobj().isShowMark());
        ir_edit_info_title.setText(IRobj.getName());
        // Point hides the grid and leaves the labels empty; a type not named here, such as None,
        // leaves the grid's visibility as it was with an empty list.
        switch (IRobj.getType()) {
            case Point:
                ir_Eidt_info_GridView.setVisibility(View.GONE);
                break;
            case Line:
            case Rect:
                ir_Eidt_info_GridView.setVisibility(View.VISIBLE);
                ir_Eidt_info_GridView.setNumColumns(3);
                for (String str : optionNames) {
                    listButtonStr.add(str);
                }
                break;
        }
        showadaper.notifyDataSetChanged();
    }

    class DataShowAdaper extends BaseAdapter {

        @Override
        public int getCount() {
            return listButtonStr.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ListItemView {
            private CheckBox checkbox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView holder;
            if (convertView == null) {
                View view;
                holder = new ListItemView();
                view = ViewGroup.inflate(parent.getContext(), R.layout.ir_edit_obj_dialog_layout, null);
                holder.checkbox = view.findViewById(R.id.ir_edit_obj_show_CheckBox);
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getTag() != null) {
                            // The tag is the row position set in getView, and picks which flag to
                            // set.
                            int row = (int) buttonView.getTag();
                            Ir_Temp_obj tempobj = IRobj.getTempobj();

                            switch (row) {
                                case 0:
                                    tempobj.setShowMaxTemp(isChecked);
                                    break;
                                case 1:
                                    tempobj.setShowMinTemp(isChecked);
                                    break;
                                case 2:
                                    tempobj.setShowAvg(isChecked);
                                    break;
                                case 3:
                                    tempobj.setShowMark(isChecked);
                                    break;
                            }
                        }
                        // Runs for every change, including those made by setChecked while getView
                        // binds a row, not only user taps.
                        if(oncallback!=null){
                            oncallback.Updata(IRobj);
                        }
                    }
                });
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (ListItemView) convertView.getTag();
            }
            holder.checkbox.setText(listButtonStr.get(position));
            // The tag is updated before setChecked, so a recycled box's listener writes the flag
            // of its new row, not its old one.
            holder.checkbox.setTag(position);
            // Point and None have no flags to mirror; the grid is only filled for Line and Rect.
            if (IRobj.getType() != IRObjType.Point && IRobj.getType() != IRObjType.None) {
                Ir_Temp_obj tempobj = IRobj.getTempobj();
                // A row past 3 keeps the checked state left by its recycled view.
                switch (position) {
                    case 0:
                        holder.checkbox.setChecked(tempobj.isShowMaxTemp());
                        break;
                    case 1:
                        holder.checkbox.setChecked(tempobj.isShowMinTemp());
                        break;
                    case 2:
                        holder.checkbox.setChecked(tempobj.isShowAvgTemp());
                        break;
                    case 3:
                        holder.checkbox.setChecked(tempobj.isShowMark());
                        break;
                }
            }

            return convertView;
        }
    }
}
