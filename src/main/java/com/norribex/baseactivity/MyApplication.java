/*
 * Initialises the preferences singleton and the utility library once, when the process starts and
 * before any activity is created.
 */
package com.norribex.baseactivity;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.norribex.util.IRPrefsClass;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		IRPrefsClass.getInstance().Init(this);
		Utils.init(this);
	}
}
