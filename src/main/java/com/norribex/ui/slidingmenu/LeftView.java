/*
 * Inflates the sliding side-menu layout, binds its six rows through ButterKnife, and lets the host
 * attach click handlers, either one listener for every row or one per row. The inflated tree is
 * kept apart from this View itself and is handed out by getView, so the host must add that tree to
 * its own hierarchy for the menu to show.
 */
package com.norribex.ui.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.norribex.smartthermal.R;

public class LeftView extends View {
    private Context context;
    @BindView(R.id.left_home)
    RelativeLayout leftHome;
    @BindView(R.id.left_photo)
    RelativeLayout leftPhoto;
    @BindView(R.id.left_pdf)
    RelativeLayout leftPdf;
    @BindView(R.id.left_settings)
    RelativeLayout leftSetting;
    @BindView(R.id.left_help)
    RelativeLayout leftHelp;
    @BindView(R.id.left_information)
    RelativeLayout leftInfo;

    /**
     * Root of the inflated menu layout; it is inflated with a null parent, so it is not attached
     * to this View.
     */
    View leftView;

    public LeftView(Context context) {
        super(context);
        this.context = context;
        leftView = LayoutInflater.from(context).inflate(R.layout.leftmenu_layout, null);
        // Fills the six row fields from leftView, not from this View, which has no children of its
        // own.
        ButterKnife.bind(this, leftView);
    }

    /**
     * One shared listener for all rows, so it must tell them apart by the clicked view's id. Each
     * null check skips a row whose field was cleared by unbinding.
     */
    public void setOnLeftClickListener(OnClickListener onClickListener) {
        if (leftHome != null) {
            leftHome.setOnClickListener(onClickListener);
        }
        if (leftPhoto != null) {
            leftPhoto.setOnClickListener(onClickListener);
        }
        if (leftPdf != null) {
            leftPdf.setOnClickListener(onClickListener);
        }
        if (leftSetting != null) {
            leftSetting.setOnClickListener(onClickListener);
        }
        if (leftHelp != null) {
            leftHelp.setOnClickListener(onClickListener);
        }
        if (leftInfo != null) {
            leftInfo.setOnClickListener(onClickListener);
        }
    }

    /**
     * Replaces only the home row's listener, so calling it after setOnLeftClickListener overrides
     * that row alone; the other per-row setters work the same way.
     */
    public void setLeftHomeListener(OnClickListener onClickListener) {
        if (leftHome != null) {
            leftHome.setOnClickListener(onClickListener);
        }
    }

    public void setLeftPhotoListener(OnClickListener onClickListener) {
        if (leftPhoto != null) {
            leftPhoto.setOnClickListener(onClickListener);
        }
    }

    public void setLeftPdfListener(OnClickListener onClickListener) {
        if (leftPdf != null) {
            leftPdf.setOnClickListener(onClickListener);
        }
    }

    public void setLeftSetListener(OnClickListener onClickListener) {
        if (leftSetting != null) {
            leftSetting.setOnClickListener(onClickListener);
        }
    }

    public void setLeftHelpListener(OnClickListener onClickListener) {
        if (leftHelp != null) {
            leftHelp.setOnClickListener(onClickListener);
        }
    }

    public void setLeftInfoListener(OnClickListener onClickListener) {
        if (leftInfo != null) {
            leftInfo.setOnClickListener(onClickListener);
        }
    }


    public View getView() {
        return leftView;
    }

    private void intentActivity(Class<?> activity) {
        Intent intent = new Intent(context, activity);
        ActivityUtils.startActivity(intent);
    }
}
