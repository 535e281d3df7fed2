/*
 * Colour choosing dialog built on the picker view in its layout. Callers set a starting colour and
 * label, optionally with a position, and register a callback. The picker's RGB reports are stored
 * as the current choice; getColor returns that choice as an opaque colour, or the starting colour
 * if nothing was picked. OK and Cancel both close the dialog; only OK passes the colour and
 * position to the callback.
 */
package com.norribex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norribex.smartthermal.R;

public class My_Color_Dialog extends MyDialog {
    private SuperdryColorPickerView colorview;
    private Button buttonok;
    private Button buttoncancel;
    private ColorSelectCallback callback;
    private int color;
    private int position;
    /**
     * Latest RGB triple from the picker, or null since the last setColor.
     */
    private int[] selectcolor;
    private TextView colorname;

    public My_Color_Dialog(Context context) {
        super(context);
        setContentView(R.layout.ir_set_color_layout);
        loadview();
    }

    private void loadview(){
        colorview=findViewById(R.id.mycolor);
        buttonok=findViewById(R.id.color_ok);
        buttoncancel=findViewById(R.id.color_cancel);
        colorname=findViewById(R.id.color_name);

        buttonok.setOnClickListener(new viewclick());
        buttoncancel.setOnClickListener(new viewclick());

        colorview.setColorCallback(new SuperdryColorPickerView.ColorPickHSVCallback() {
            @Override
            public void onChangeColor(int[] rgb) {
                // The array is stored as given, so its first three entries are read later as red,
                // green, blue.
                selectcolor=rgb;
            }
        });

    }

    public void setColor(int color,String name){
        this.color=color;
        // Cleared so a pick from an earlier showing of this dialog is not returned for the new
        // colour.
        this.selectcolor=null;
        colorview.setColor(color);
        colorname.setText(name);
    }

    public void setColor(int color,int position,String name){
        setColor(color,name);
        // Set after the colour so it is handed back unchanged with the OK result.
        this.position=position;
    }

    public int getColor(){
        // Needs at least three entries; for example {255, 128, 0} gives the opaque colour
        // 0xFFFF8000, alpha forced to 255.
        if(selectcolor !=null && selectcolor.length>2){
            return Color.argb(255,selectcolor[0],selectcolor[1],selectcolor[2]);
        }else{
            return color;
        }
    }

    public void setColorSelectCallback(ColorSelectCallback call){
        this.callback=call;
    }

    public interface ColorSelectCallback{
        public void onChangeColor(int newcolor,int position);
    }

    class viewclick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The dialog closes before the callback runs, for both buttons.
            dismiss();
            switch (view.getId()){
                case R.id.color_ok:
                    if(callback !=null){
                        callback.onChangeColor(getColor(),position);
                    }
                    break;
                case R.id.color_cancel:
                    break;
            }
        }
    }
}
