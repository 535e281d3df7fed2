package com.norribex.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norribex.smartthermal.R;

/**
 * Yes/no question. Yes reports handle(1) and no handle(0); closing it otherwise reports nothing.
 * Unless setText changes it, the question is whether to delete the file.
 */
public class FamilyDialog extends MyDialog {
    private TextView familyText;
    private onFamilyListener listener;

    public interface onFamilyListener {
        void handle(int which);
    }

    public FamilyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_family);
        familyText = findViewById(R.id.family_text);
        findViewById(R.id.family_yes).setOnClickListener(new viewclick());
        findViewById(R.id.family_no).setOnClickListener(new viewclick());
    }

    public void setText(int resid) {
        familyText.setText(resid);
    }

    public void setFamilyListener(onFamilyListener listener) {
        this.listener = listener;
    }

    class viewclick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
            if (listener != null) {
                listener.handle(view.getId() == R.id.family_yes ? 1 : 0);
            }
        }
    }
}
