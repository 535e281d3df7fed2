/*
 * Interface through which a drawing object and its AlarmType are reported.
 */
package com.norribex.ui.irimage;

public interface ThermalAlarmCallback {
	/**
	 * 返回数据
	 */
	public void AlarmInfo(IRDrawBaseObj obj,AlarmType type);
}
