/*
 * Carries one set of temperature results with their display and alarm settings: max, min and
 * average values with their AD counts and points, five show flags, a display range and alarm
 * thresholds. Every member is a plain accessor with no validation, and nothing derives one field
 * from another, so callers must keep temperatures, AD counts and alarm state in step. Each point
 * has two setters: the PointF form replaces the reference, while the x, y form creates a PointF
 * once and then overwrites it in place.
 */
package com.norribex.ui.irimage;

import android.graphics.PointF;

public class Ir_Temp_obj {
  private PointF maxTempPoint;
  private PointF minTempPoint;
  private PointF avgTempPoint;
  private float maxTemp;
  private float minTemp;
  private float avgTemp;
  /**
   * All five display flags start true, so a new object shows everything until a setter turns part
   * of it off.
   */
  private boolean showMax = true;      // ir image是否显示最高温
  private boolean showMin = true;                       // ir image是否显示最低温
  private boolean showAvg = true;                       // ir image是否显示平均温
  private boolean showMark = true;                      // ir image是否显示十字和最高温最低温标注
  private boolean showTemp = true;
  /**
   * Integer AD counts kept beside the float temperatures; no conversion between the two happens
   * here.
   */
  private int maxTempAD;
  private int minTempAD;
  private int avgTempAD;
  private int eess;
  private int offset;
  private float dist;
  private float rangeMax;            // 自定义 显示范围最大
  private float rangeMin;            // 自定义  显示范围最小
  private boolean enableAlarm;       //自定义 是否启用报警
  private boolean autoRecord;        //自定义 是否自动记录
  private boolean palySound;         //自定义 是否发出报警声音
  /**
   * alarmHight and alarmLow are stored as given; nothing checks that the upper threshold exceeds
   * the lower one.
   */
  private float alarmHight;          //自定义 报警上阀值
  private float alarmLow;            //自定义 报警下阀值
  private AlarmType alarmtype;
  /**
   * Set only by callers; it is not computed from the thresholds, enableAlarm or the temperatures.
   */
  private boolean alarming;
  public float getRangeMax() {
    return rangeMax;
  }

  public void setRangeMax(float rangeMax) {
    this.rangeMax = rangeMax;
  }

  public float getRangeMin() {
    return rangeMin;
  }

  public void setRangeMin(float rangeMin) {
    this.rangeMin = rangeMin;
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

  public int getMaxTempAD() {
    return maxTempAD;
  }

  public void setMaxTempAD(int maxTempAD) {
    this.maxTempAD = maxTempAD;
  }

  public int getMinTempAD() {
    return minTempAD;
  }

  public void setMinTempAD(int minTempAD) {
    this.minTempAD = minTempAD;
  }

  public int getAvgTempAD() {
    return avgTempAD;
  }

  public void setAvgTempAD(int avgTempAD) {
    this.avgTempAD = avgTempAD;
  }

  public float getAvgTemp() {
    return avgTemp;
  }

  public void setAvgTemp(float avgTemp) {
    this.avgTemp = avgTemp;
  }

  public boolean isShowMaxTemp() {
    return showMax;
  }

  public void setShowMaxTemp(boolean showMax) {
    this.showMax = showMax;
  }

  public boolean isShowMinTemp() {
    return showMin;
  }

  public void setShowMinTemp(boolean showMin) {
    this.showMin = showMin;
  }

  public boolean isShowAvgTemp() {
    return showAvg;
  }

  /**
   * Writes showAvg, the field isShowAvgTemp reads; the getter and setter names do not match.
   */
  public void setShowAvg(boolean showAvg) {
    this.showAvg = showAvg;
  }

  public boolean isShowMark() {
    return showMark;
  }

  public boolean isShowTemp() {
    return showTemp;
  }

  public void setShowTemp(boolean showTemp) {
    this.showTemp = showTemp;
  }

  public void setShowMark(boolean showMark) {
    this.showMark = showMark;
  }

  public PointF getMaxTempPoint() {
    return maxTempPoint;
  }

  /**
   * Keeps the caller's PointF itself, so a later setMaxTempPoint(x, y) writes into the caller's
   * object; passing null makes the next x, y call create a fresh one.
   */
  public void setMaxTempPoint(PointF maxTempPoint) {
    this.maxTempPoint = maxTempPoint;
  }

  /**
   * Allocates only on first use, then updates the same PointF, so references already taken from
   * getMaxTempPoint see the new coordinates.
   */
  public void setMaxTempPoint(float x, float y) {
    if (this.maxTempPoint == null) {
      this.maxTempPoint = new PointF();
    }
    this.maxTempPoint.x = x;
    this.maxTempPoint.y = y;
  }

  public PointF getMinTempPoint() {
    return minTempPoint;
  }

  public void setMinTempPoint(PointF minTempPoint) {
    this.minTempPoint = minTempPoint;
  }

  /**
   * Same lazy creation and in-place update as setMaxTempPoint(x, y), for the minimum point.
   */
  public void setMinTempPoint(float x, float y) {
    if (this.minTempPoint == null) {
      this.minTempPoint = new PointF();
    }
    this.minTempPoint.x = x;
    this.minTempPoint.y = y;
  }

  public void setAvgTempPoint(PointF avgTempPoint) {
    this.avgTempPoint = avgTempPoint;
  }

  /**
   * Same pattern for the average point; getAvgTempPoint returns null until one of its setters
   * runs.
   */
  public void setAvgTempPoint(float x, float y) {
    if (this.avgTempPoint == null) {
      this.avgTempPoint = new PointF();
    }
    this.avgTempPoint.x = x;
    this.avgTempPoint.y = y;
  }

  public PointF getAvgTempPoint() {
    return avgTempPoint;
  }

  public int getEess() {
    return eess;
  }

  public void setEess(int eess) {
    this.eess = eess;
  }

  public float getDist() {
    return dist;
  }

  public void setDist(float dist) {
    this.dist = dist;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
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

  public void setAutoRecord(boolean autoRecord) {
    this.autoRecord = autoRecord;
  }

  public boolean isPalySound() {
    return palySound;
  }

  public void setPalySound(boolean palySound) {
    this.palySound = palySound;
  }

  public float getAlarmHight() {
    return alarmHight;
  }

  public void setAlarmHight(float alarmHight) {
    this.alarmHight = alarmHight;
  }

  public float getAlarmLow() {
    return alarmLow;
  }

  public void setAlarmLow(float alarmLow) {
    this.alarmLow = alarmLow;
  }

  public AlarmType getAlarmtype() {
    return alarmtype;
  }

  public void setAlarmtype(AlarmType alarmtype) {
    this.alarmtype = alarmtype;
  }

  public boolean isAlarming() {
    return alarming;
  }

  public void setAlarming(boolean alarming) {
    this.alarming = alarming;
  }
}
