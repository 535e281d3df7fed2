package com.norribex.ui.irimage;

/**
 * Single-method callback that receives the frame's highest and lowest temperatures.
 */
public interface ThermalTempUpdaeCallback {
	public void DeviceLevelSpan(float maxTemp,float minTemp);
	
}
