package com.norribex.bean;

/**
 * This EventBus event carries temperature limits and display and alarm flags.
 */
public class TempEvent {
	private float maxTemp;
	private float minTemp;
	private boolean enbleShow;
	/**
	 * aoutEnable and playSoun have no setters, so they are fixed at construction.
	 */
	private boolean aoutEnable;
	public boolean isPlaySound() {
		return playSoun;
	}

	private boolean playSoun;

	public TempEvent(float maxTemp, float minTemp, boolean enbleShow, boolean aoutEnable, boolean playSound) {
		super();
		this.maxTemp = maxTemp;
		this.minTemp = minTemp;
		this.enbleShow = enbleShow;
		this.aoutEnable = aoutEnable;
		this.playSoun=playSound;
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
	public boolean isEnbleShow() {
		return enbleShow;
	}
	public void setEnbleShow(boolean enbleShow) {
		this.enbleShow = enbleShow;
	}
	public boolean isAoutEnable() {
		return aoutEnable;
	}
	@Override
	public String toString() {
		// aoutEnable and playSoun do not appear in this text.
		return "TempEvent{" +
				"maxTemp=" + maxTemp +
				", minTemp=" + minTemp +
				", enbleShow=" + enbleShow +
				'}';
	}
}
