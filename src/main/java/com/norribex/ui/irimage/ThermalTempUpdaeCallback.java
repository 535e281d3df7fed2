package com.norribex.ui.irimage;

/**
 * Single-method callback that receives a level value and a span value.
 */
public interface ThermalTempUpdaeCallback {
	public void DeviceLevelSpan(float level,float spanf);
	
}
