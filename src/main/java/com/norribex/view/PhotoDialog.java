/*
 * Full-screen dialog that shows one image file and can share it. Construction inflates the layout,
 * binds the views with Butter Knife and sizes the window to the screen. setBitmap loads the image
 * with Glide and remembers its path, which the share button later sends through the system
 * chooser. The back button and the surrounding layout close the dialog.
 */
package com.norribex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.norribex.smartthermal.R;

import java.io.File;

public class PhotoDialog extends Dialog{
    @BindView(R.id.dialog_photo)
    ImageView imv;
    @BindView(R.id.dialog_back)
    ImageView back;
    @BindView(R.id.dialog_share)
    ImageView share;
    @BindView(R.id.dialog_cl)
    ConstraintLayout mLayout;
    private Context context;
    /**
     * Set only by setBitmap; share builds a File from it, so setBitmap must run first, as a null
     * path throws NullPointerException.
     */
    private String currentPath;

    /**
     * Protected constructors: only subclasses or classes in com.norribex.view can create it.
     */
    protected PhotoDialog(Context context) {
        this(context, R.style.PhotoDialog);
    }

    protected PhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        init();
    }

    private void init(){
        // Inflated with no parent, so the window size comes from the layout params set below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
        setContentView(view);
        // Binding has to run before setBitmap uses imv, or the field is still null.
        ButterKnife.bind(this,view);
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        // Fills the whole screen regardless of the theme's own size.
        layoutParams.width= ScreenUtils.getScreenWidth();
        layoutParams.height=ScreenUtils.getScreenHeight();
        getWindow().setAttributes(layoutParams);
        // Outside touches do not close it; closing is left to the back view and the layout click.
        setCanceledOnTouchOutside(false);

    }

    public void setBitmap(String path){
        currentPath=path;
        // The placeholder shows while loading and stays if the file cannot be decoded; centerCrop
        // fills the view and may cut the edges.
        Glide.with(context).load(path).placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo).centerCrop().into(imv);
    }

    @OnClick({R.id.dialog_back,R.id.dialog_cl,R.id.dialog_photo,R.id.dialog_share})
    public void onPhotoDialgClick(View view){
        // Clicks on the photo itself are bound but do nothing, so a tap on the image does not
        // reach the layout and close the dialog.
        if(view.getId()==R.id.dialog_back||view.getId()==R.id.dialog_cl){
            dismiss();
        }else if(view.getId()==R.id.dialog_share){
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.setType("image/*");  //设置分享内容的类型
            // Up to API 23 the path is sent as a file Uri. From API 24 file URIs cannot leave the
            // app, so a FileProvider content URI is used, and its authority must match the
            // provider declared in the manifest.
            if(Build.VERSION.SDK_INT <=23){
                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentPath)));//添加分享内容
            }else{
                File file = new File(currentPath);
                Uri uri = FileProvider.getUriForFile(context, "com.norribex.smartthermal.fileprovider", file);
                share_intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
            }
            //创建分享的选择器
            share_intent = Intent.createChooser(share_intent, "Share");
            // Started from the dialog's context; a context that is not an Activity needs the
            // new-task flag, which is not added here.
            context.startActivity(share_intent);
        }
    }
}
