/*
 * Converts between a temperature and its raw AD reading, in both directions.
 */
package com.norribex.ir.file.image.irdata;

public interface IRTempChangeCallback {
	public int TempToAD(final float temp);
	public float AdToTmep(final int ad);
}
