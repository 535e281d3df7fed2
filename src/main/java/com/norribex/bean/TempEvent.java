/*
 * Carries alarm settings as an EventBus event: upper and lower temperature limits, whether the
 * alarm is on, and the autoRecord and playSound flags. BaseActionBarActivity subscribes to this
 * type on the main thread.
 */
package com.norribex.bean;

public class TempEvent {
	private float maxTemp;
	private float minTemp;
	private boolean enableAlarm;
	/**
	 * autoRecord and playSound have no setters, so they are fixed at construction.
	 */
	private boolean autoRecord;
	public boolean isPlaySound() {
		return playSound;
	}

	private boolean playSound;

	/**
	 * maxTemp and minTemp are not checked against each other, so a max below min passes through
	 * unchanged.
	 */
	public TempEvent(float maxTemp, float minTemp, boolean enableAlarm, boolean autoRecord, boolean playSound) {
		super();
		this.maxTemp = maxTemp;
		this.minTemp = minTemp;
		this.enableAlarm = enableAlarm;
		this.autoRecord = autoRecord;
		this.playSound=playSound;
	}
	public float getMaxTemp() {
		return maxTemp;
	}
	public void setMaxTemp(float maxTemp) {
		this.maxTemp = maxTemp;
	}
	public float getMinTemp() {
		return minTemp;
	}
	public void setMinTemp(float minTemp) {
		this.minTemp = minTemp;
	}
	public boolean isEnableAlarm() {
		return enableAlarm;
	}
	public void setEnableAlarm(boolean enableAlarm) {
		this.enableAlarm = enableAlarm;
	}
	public boolean isAutoRecord() {
		return autoRecord;
	}
	@Override
	public String toString() {
		// autoRecord and playSound do not appear in this text.
		return "TempEvent{" +
				"maxTemp=" + maxTemp +
				", minTemp=" + minTemp +
				", enableAlarm=" + enableAlarm +
				'}';
	}
}
