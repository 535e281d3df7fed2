/*
 * Writes and reads GPS coordinates in a file's EXIF tags through ExifInterface. SaveGPSInfo turns
 * each coordinate's absolute value into a whole-second degrees/minutes/seconds rational string and
 * puts the sign in the N/S or E/W reference tag. It then saves, returns the file's bytes and
 * deletes the file. ReadGpsInfo reverses this, giving signed decimal degrees.
 */
package com.norribex.ir.file.image.irdata;

import android.location.Location;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GPSTools {
	/**
	 * Writes the location into the file's EXIF tags, reads the whole file back, then deletes it.
	 * Returns null if the file is missing, location is null, or the EXIF write fails; a file
	 * that cannot be read back is kept.
	 */
	public static byte[] SaveGPSInfo(String gpsFilePath, Location location) {
		File file = new File(gpsFilePath);
		if (!file.exists() || location == null)
			return null;

		byte[] fileByte = null;

		try {
			// 获取GPS的纬度和经度
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			ExifInterface exif = new ExifInterface(gpsFilePath);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,gpsInfoConvert(latitude));
			// Zero latitude is tagged S and zero longitude W. The numeric tags hold absolute
			// values, so the sign is kept only through these reference tags.
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(longitude));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");

			// Saving rewrites the file first, so the bytes read next include the new tags.
			exif.saveAttributes();

			fileByte = ReadFileBytes(file);
			if (fileByte != null)
				file.delete();

			return fileByte;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static byte[] ReadFileBytes(File file)
	{
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ((len = in.read(buffer)) != -1) {
	            bout.write(buffer, 0, len);
	        }
	        in.close();
	        bout.close();
			return bout.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static String ReadGpsInfo(String path) {
		File file = new File(path);
		if (!file.exists())
			return null;
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(path);
			float Latitude = convertToDegree(exifInterface
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
			float Longitude = convertToDegree(exifInterface
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
			// A missing or empty tag converts to 0, so a file with no coordinates, or one at
			// exactly 0,0, gives "--".
			if (Latitude == 0 && Longitude == 0) {
				return "--";
			} else {
				if ("S".equals(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)))
					Latitude = -Latitude;
				if ("W".equals(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)))
					Longitude = -Longitude;
				// For example, latitude 22/1,30/1,0/1 with ref S and longitude 113/1,15/1,0/1 with
				// ref E give "-22.5,113.25".
				return Latitude + "," + Longitude;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Float convertToDegree(String stringDMS) {
		Float result = null;
		if (stringDMS != null && !stringDMS.equals("")) {
			// Expects three num/den rationals: 22/1,30/1,36/1 gives 22 + 30/60 + 36/3600 = 22.51.
			// Fewer parts or a missing '/' throws an unchecked exception, which ReadGpsInfo does
			// not catch.
			String[] DMS = stringDMS.split(",", 3);

			String[] stringD = DMS[0].split("/", 2);
			Double D0 = new Double(stringD[0]);
			Double D1 = new Double(stringD[1]);
			Double FloatD = D0 / D1;

			String[] stringM = DMS[1].split("/", 2);
			Double M0 = new Double(stringM[0]);
			Double M1 = new Double(stringM[1]);
			Double FloatM = M0 / M1;

			String[] stringS = DMS[2].split("/", 2);
			Double S0 = new Double(stringS[0]);
			Double S1 = new Double(stringS[1]);
			Double FloatS = S0 / S1;

			result = new Float(FloatD + (FloatM / 60) + (FloatS / 3600));

		} else {
			result = Float.valueOf("0");
		}
		return result;
	}

	private static String gpsInfoConvert(double gpsInfo) {
		gpsInfo = Math.abs(gpsInfo);
		// Location.convert returns D:M:S with fractional seconds, and the fraction is cut off
		// below, so 22.5 yields 22/1,30/1,0/1.
		String dms = Location.convert(gpsInfo, Location.FORMAT_SECONDS);
		String[] splits = dms.split(":");
		String[] secnds = (splits[2]).split("\\.");
		String seconds;
		if (secnds.length == 0) {
			seconds = splits[2];
		} else
			seconds = secnds[0];

		return splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";

	}

}
