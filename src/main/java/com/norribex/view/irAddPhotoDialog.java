/*
 * Bottom-anchored dialog with camera, add-photo and cancel buttons. Each tap first dismisses the
 * dialog, then reports the choice as a code to the registered callback, if one is set.
 */
package com.norribex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norribex.smartthermal.R;

public class irAddPhotoDialog extends MyDialog implements View.OnClickListener{
	private Button addPhoto;
	private Button takePhoto;
	private Button cancel;

	private onUpdatePhotoCallback callback;
	
	public irAddPhotoDialog(Context context) {
		super(context, R.style.DefaultDialog);
		setContentView(R.layout.ir_photo_dialog_layout);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnimationStyle);

		initView();
	}

	private void initView(){
		addPhoto = findViewById(R.id.addirPhoto);
		takePhoto = findViewById(R.id.camera);
		cancel = findViewById(R.id.ir_edit_addPhoto_cancel);

		takePhoto.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	/**
	 * Replaces any earlier callback; passing null makes button taps only dismiss the dialog.
	 */
	public void setOnUpdatePhotoCallback(onUpdatePhotoCallback cb){
		callback = cb;
	}
	
	@Override
	public void onClick(View v) {
		// Dismissing before the switch means every button, including cancel, closes the dialog.
		// Cancel falls to default and sends no code.
		dismiss();
		// 1 = take a photo with the camera, 2 = add an existing photo
		switch (v.getId()) {
		case R.id.camera:
			if(callback != null){
				callback.onUserConfirm(1);
			}
			break;
		case R.id.addirPhoto:
			if(callback != null){
				callback.onUserConfirm(2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives 1 for the camera button and 2 for the add-photo button.
	 */
	public interface onUpdatePhotoCallback{
		public void onUserConfirm(int value);
	}
	
}
