/*
 * Formats a second count as mm:ss under an hour, otherwise hh:mm:ss.
 */
package com.norribex.util;

/**
 * 自定义时间处理类: 将秒转化为时间
 */
public class TimeUnit {
	/**
	 * @param sec 传入进来的时间值，单位秒
	 * @return 返回值为时间格式：（类似于录音时间格式）
	 */
	public static String secToTime(int sec) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (sec <= 0) {
			return "00:00";
		} else {
			minute = sec / 60;
			if (minute < 60) {
				second = sec % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				// For 3725 seconds: minute 62, hour 1, minute 2, second 5, giving "01:02:05".
				hour = minute / 60;
				// Above 99 hours the result is fixed, keeping two hour digits.
				if(hour>99) {
					return "99:59:59";
				}
				minute = minute % 60;
				second = sec - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero.
	 */
	private static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
}
