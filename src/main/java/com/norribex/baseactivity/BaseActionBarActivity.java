/*
 * Base activity that installs a custom action bar with a title and left and right image buttons,
 * and routes taps to the LeftClick and RightClick hooks. onCreate sets up the bar only above
 * Honeycomb, then registers with EventBus and starts an orientation listener; onDestroy disables
 * that listener and unregisters. Subclasses override the empty hooks and onTempEvent, which runs
 * on the main thread, and use the setters to show a back icon, a done button or a new title.
 */
package com.norribex.baseactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.bean.TempEvent;
import com.norribex.smartthermal.R;
import com.norribex.util.MyOrientoinListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActionBarActivity extends Activity{
	protected ActionBar actionBar;
	private TextView titleTextview;
	public ImageView rightButton;
	private ImageView leftButton;
    private  MyOrientoinListener myOrientoinListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// At or below Honeycomb the bar views are never looked up and stay null, so the setters
		// that use them depend on this branch having run.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			actionBar=this.getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);	
			actionBar.setCustomView(R.layout.actionbar_layout);
			// These lookups find the bar's children because setCustomView has just inflated
			// actionbar_layout into the window.
			titleTextview=findViewById(R.id.actionbar_title);
			titleTextview.setText(getTitle());
			leftButton=findViewById(R.id.actionbar_LeftButton);
			rightButton=findViewById(R.id.actionbar_RightButton);
			// One listener class serves both buttons and picks the hook by view id.
			leftButton.setOnClickListener(new onViewClick());
			rightButton.setOnClickListener(new onViewClick());
		}
		// This must stay paired with unregister in onDestroy. EventBus rejects a class with no
		// @Subscribe method, and onTempEvent is that method.
		EventBus.getDefault().register(this);
		startOrientationListener();
	}

	private void startOrientationListener(){
        myOrientoinListener=new MyOrientoinListener(this);
        myOrientoinListener.setEnableOrientoinListener(true);
        myOrientoinListener.enable();
	}
	private class onViewClick implements  View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_LeftButton:
				LeftClick();
				
				break;
			case R.id.actionbar_RightButton:
				RightClick();
				
				break;
			default:
				break;
			}
			
		}

	}

	protected void LeftClick(){
		
	}
	protected void RightClick(){
		
	}
	protected void setBackAcitvity(){
		leftButton.setImageResource(R.drawable.activity_back);
	}
	protected void setDoneButtonEnable(){
		rightButton.setVisibility(View.VISIBLE);
	}
	protected void setDoneButtonEnable(int drawID){
		rightButton.setVisibility(View.VISIBLE);
		// A drawID of 0 or less keeps the current image and only makes the button visible.
		if(drawID>0)
			rightButton.setImageResource(drawID);
	}
	public  void setActivityTitle(String title){
		this.titleTextview.setText(title);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with startOrientationListener in onCreate.
		myOrientoinListener.disable();
		EventBus.getDefault().unregister(this);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTempEvent(TempEvent event){
		
	}
}
