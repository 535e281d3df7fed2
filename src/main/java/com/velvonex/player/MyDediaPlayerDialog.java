/*
 * A dialog that plays one MediaSource in the package's custom VideoView. The view is built once in
 * the constructor at a fixed 500 by 500 pixels, inside a RelativeLayout that fills the dialog's
 * content area. The dialog uses the platform base Theme style. show(MediaSource) gives the source
 * to that view and then shows the dialog.
 */
package com.velvonex.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MyDediaPlayerDialog extends Dialog {

    private VideoView videoView;

    public MyDediaPlayerDialog(Context context) {
        super(context, android.R.style.Theme);
        // The context is cast to Activity, so any other kind of Context throws ClassCastException
        // here.
        setOwnerActivity((Activity) context);
        this.initView();
    }

    private void initView() {
        videoView = new VideoView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // RelativeLayout.LayoutParams sizes are in pixels, so the video area is the same pixel
        // size on every screen density.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(500, 500);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.addView(videoView, videoParams);
        setContentView(layout, layoutParams);
    }

    public void show(MediaSource source, PlayType playType) {
        super.show();

    }

    public void show(MediaSource source) {
        videoView.setVideoSource(source);
        super.show();
    }
}
