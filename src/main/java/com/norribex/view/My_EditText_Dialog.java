/*
 * Full-screen dialog that edits one line of text under a title. The caller sets the title,
 * optionally with an integer id, and the initial text, then registers a callback. OK closes the
 * dialog and reports the edited text with that id; Cancel only closes it. The id lets one callback
 * serve several fields, since it comes back unchanged with the text.
 */
package com.norribex.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.smartthermal.R;

public class My_EditText_Dialog extends MyDialog {

    private Button buttonok;
    private Button buttoncancel;
    private TextView titletextview;
    private EditText editText;
    private EditDlalogCallback callback;
    /**
     * Stays 0 unless a two-argument setTitle sets it, and it keeps the last value across showings.
     */
    private int viewid =0;

    public My_EditText_Dialog(Context context) {
        super(context,R.style.myDialogfull);
        setContentView(R.layout.ir_edittext_dialog);
        loadview();
    }

    private void loadview(){
        titletextview=findViewById(R.id.EditText_titele);
        editText =findViewById(R.id.EditText_info);

        buttonok=findViewById(R.id.editText_ok);
        buttoncancel=findViewById(R.id.editText_cancel);

        buttonok.setOnClickListener(new viewclick());
        buttoncancel.setOnClickListener(new viewclick());
    }

    public void setTitle(String str){
        titletextview.setText(str);
    }
    /**
     * Overrides Dialog.setTitle to write into the layout's own title view instead of the window
     * title.
     */
    @Override
    public void setTitle(int resid){
        titletextview.setText(resid);
    }

    public void setTitle(int resid,int id){
        setTitle(resid);
        // The id is stored after the title so the two calls always change together.
        this.viewid =id;
    }

    public void setTitle(String str,int id){
        setTitle(str);
        this.viewid =id;
    }
    public void setMsg(String str){
        this.editText.setText(str);
    }

    public String getMsg(){
        if(this.editText.getText()!=null){
            return this.editText.getText().toString();
        }else{
            // Returns null only when the EditText reports no text.
            return null;
        }
    }

    public void setEditDlalogCallback(EditDlalogCallback call){
        this.callback=call;
    }
    class viewclick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Dismisses first, for both buttons, so the callback runs after the dialog closes.
            dismiss();
            switch (view.getId()){
                case R.id.editText_ok:
                    if(callback != null){
                        // An empty string rather than null is sent when the field has no text.
                        String str="";
                        if(editText.getText()!=null){
                            str=editText.getText().toString();
                        }
                        callback.onChangeText(str,My_EditText_Dialog.this.viewid);
                    }
                    break;
                case R.id.editText_cancel:
                    break;
            }
        }
    }

    public interface EditDlalogCallback{
        void onChangeText(String newstr,int viewid);
    }
}
