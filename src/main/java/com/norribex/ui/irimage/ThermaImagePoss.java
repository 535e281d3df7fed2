/*
 * Displays live thermal frames from the Seek SDK in an editable IR view, and saves the current
 * image together with its overlay drawings. Frames arrive through onFrame, which records the max,
 * min and center temperatures and posts the bitmap to the view thread. onOpenFrame instead stores
 * the file parameters, header and user data of an opened image. On save, the palette, the user
 * temperature range and the drawn objects are packed into a user-data byte block, and
 * setUserDataLive restores them from one.
 */
package com.norribex.ui.irimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.util.AttributeSet;

import com.velvonex.Tools.log;
import com.velvonex.usb.seek.SeekFrameCallback;
import com.velvonex.usb.seek.SeekTemp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ThermaImagePoss extends IREditView implements SeekFrameCallback {

	public ThermaImagePoss(Context context, AttributeSet attrs) {
		super(context, attrs);
		configThermal();
	}

	public ThermaImagePoss(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configThermal();
	}

	public ThermaImagePoss(Context context) {
		super(context);
		configThermal();
	}

	/**
	 * 初始化红外
	 */
	protected void initIR() {
		super.initIR();
		// The runtime class name picks the callback: an instance whose exact simple name matches
		// gets opened-file data through onOpenFrame, and any other instance gets live frames
		// through onFrame.
		if (getClass().getSimpleName().equals("ThermalImageEditView")) {
			seekSDK.setSeekFrameOpenCallback(this);
		} else {
			seekSDK.setSeekFrameCallback(this);
		}
	}

	/**
	 * 初始化 seek 配置信息
	 */
	protected void initSeekinfo() {
		// Sizes the IR image to the SDK's video dimensions; onOpenFrame calls it when an opened
		// frame arrives.
		setiRImageSize(seekSDK.getVideoWidth(), seekSDK.getVideoHight());
	}

	/**
	 * These hold the latest temperatures from onFrame, and setUserDataLive passes them to
	 * loadUserInfo, so they are null until a frame has arrived.
	 */
	protected SeekTemp minTemp, maxTemp,centerTemp;
	protected int initImageTypeindex = 0;

	/**
	 * When this is false, incoming frames clear the displayed image instead of drawing it.
	 */
	protected boolean isMainActivityShow = true;

	public void onFrame(final Bitmap frame, final SeekTemp maxTemp, final SeekTemp minTemp, final SeekTemp centerTemp) {
		// The fields are written on the callback's thread, while the drawing waits for the view's
		// thread through post.
		this.maxTemp = maxTemp;
		this.minTemp = minTemp;
		this.centerTemp = centerTemp;
		post(new Runnable() {
			public void run() {
				updataImage(frame, maxTemp, minTemp, centerTemp);
			}
		});
	}

	private void updataImage(final Bitmap bitmap, final SeekTemp maxTemp, final SeekTemp minTemp,
			final SeekTemp centerTemp) {

		if (isMainActivityShow) {
			setImageBitmap(bitmap);
			initThermal(maxTemp, minTemp, centerTemp);
		} else {
			setImageBitmap(null);
		}
	}

	/**
	 * Hook that runs on the view thread for each shown frame; it is empty here so that subclasses
	 * can use the temperatures.
	 */
	protected void initThermal(SeekTemp maxTemp, SeekTemp minTemp, SeekTemp centerTemp) {

	}

	protected void initThermal(SeekTemp maxTemp, SeekTemp minTemp, SeekTemp centerTemp, byte[] irData) {

	}

	protected boolean isOpen;

	public void onOpenFrame(byte[] filePara, byte[] ir_Header, byte[] userData, Bitmap bitmap) {
		// Stores the opened image's metadata blocks, which getFilePara, getIR_Header and
		// getUserData return; all three stay null until this runs.
		isOpen = true;
		initSeekinfo();
		fileParr = filePara;
		irHead = ir_Header;
		user = userData;
	}

	/**
	 * 保存图片时用当前图片
	 * 
	 * @return
	 */
	public Bitmap getIRColorImage() {
		return seekSDK.getIRColorImag();
	}

	public float getUserMaxTemp() {
		return userMaxTemp;
	}

	public float getUserMinTemp() {
		return userMinTemp;
	}

	public SeekTemp getMinTemp() {
		return minTemp;
	}

	public byte[] getFilePara() {
		return fileParr;
	}

	public byte[] getIR_Header() {
		return irHead;
	}

	public byte[] getUserData() {
		return user;
	}

	protected int mColorIndex;
	protected float userMaxTemp, userMinTemp;
	protected byte[] fileParr, irHead, user;
	protected IRRectObj globalRect;

	protected void configThermal() {
		drawIRimageRect = false;
		// Adds the global rectangle only when the list is empty or its first entry is not Global,
		// and it reuses the same instance each time.
		if (irRectList.size() <= 0 || irRectList.get(0).type != IRObjType.Global) {
			if (globalRect == null) {
				globalRect = new IRRectObj(IRObjType.Global);
			}
			AddDrawObj(globalRect);
		}
	}

	public void setTempRevise(float offset) {
		seekSDK.setTempRevise(offset);
	}

	public void setIRColor(int index) {
		mColorIndex = index;
		seekSDK.setIRColor(index);
	}

	public int getIRColor() {
		return mColorIndex;

	}

	private void saveFile(Bitmap bm, String filePath) throws IOException {
		File myCaptureFile = new File(filePath);
		if (!myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		// Writes a JPEG at full quality; the bitmap is then recycled, so callers must not draw it
		// again.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		}
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	private String gpsInfoConvert(double gpsInfo) {
		// The sign is dropped because the hemisphere goes into the separate reference tag.
		gpsInfo = Math.abs(gpsInfo);
		String dms = Location.convert(gpsInfo, Location.FORMAT_SECONDS);
		String[] splits = dms.split(":");
		String[] secnds = (splits[2]).split("\\.");
		String seconds;
		if (secnds.length == 0) {
			seconds = splits[2];
		} else {
			seconds = secnds[0];
		}
		// Builds the EXIF rational triple and cuts off fractional seconds: 30.2575 gives 30
		// degrees, 15 minutes and 27 seconds, returned as 30/1,15/1,27/1.
		return splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
	}
	private byte[] ReadFileBytes(File file){
		byte[] bytes = null;
		try (FileInputStream fis = new FileInputStream(file)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int read = 0;
			// Copies the file in 1024-byte chunks; any failure is swallowed and null is returned.
			while ((read = fis.read(buff)) != -1) {
				bos.write(buff, 0, read);
			}
			bos.close();
			bytes = bos.toByteArray(); 
		} catch (Exception e) {
		}
		return bytes;
	}
	/**
	 * Returns null when the file is missing or the location is null. If EXIF writing fails, the
	 * picture is read without the location. The temporary file is deleted after its bytes are read.
	 */
	private byte[] SaveGPSInfo(String file, Location location) {
		byte[] bytes=null;
		File f=new File(file);
		if(f.exists()&&location != null) {
			try {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				ExifInterface exifInterface = new ExifInterface(file);
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(latitude));
				// A value of exactly zero is tagged S, and the same holds for W on longitude.
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(longitude));
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
				exifInterface.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bytes=ReadFileBytes(f);
			f.delete();
		}
		return bytes;
	}
	/**
	 * 保存图片
	 * 
	 * @param path
	 *            保存完整路径
	 * @param wartermarkbitmap
	 *            水印图片
	 * @param mType
	 *            图片显示类型
	 * @param location
	 *            GPS位置
	 * @return 成功/失败
	 */
	public int SaveImage(String path, Bitmap wartermarkbitmap, int mType, Location location) {
		log.e("保存照片：" + path);
		if (path == null || path.equals(""))
			return 0;
		// Returns 0 without writing anything when the path is empty or the view gives no drawable
		// image.
		Bitmap bmp = GetIRDrawImage();
		if (bmp == null)
			return 0;
		byte[] irImagebytr = null, userData = null;
		byte[] waterbytes = null;
		IR_User_SaveData userSave = new IR_User_SaveData();
		userSave.setUserColor((short) getIRColor());
		userSave.setUserImageType((short) mType);
		// Level is the AD value of the user minimum, and span is the AD distance up to the
		// maximum; for example, AD values of 1200 and 1500 give a level of 1200 and a span of 300.
		userSave.setUserLevel(seekSDK.TempToAD(userMinTemp));
		userSave.setUserSpan(
				seekSDK.TempToAD(userMaxTemp) - seekSDK.TempToAD(userMinTemp));
		userSave.setMaxTemp(userMaxTemp);
		userSave.setMinTemp(userMinTemp);
		userSave.setRotate((short)getRotationDegree());
		userData = IR_UserData_tools.UserObjToBytes(getAllPointObj(), getAllLineObj(), getAllRectObj(),
				getAllEllipseObj(), userSave);
		if (wartermarkbitmap != null) {
			waterbytes = seekSDK.Bitmap2Bytes(wartermarkbitmap);
		}
		if (location != null) {
			// The temporary JPEG sits next to the target with an extra "a" suffix, and SaveGPSInfo
			// deletes it after reading it back.
			String filepath=path+"a";
			try {
				saveFile(bmp,filepath);
				irImagebytr=SaveGPSInfo(filepath, location);
			} catch (IOException e) {
				// If writing the temporary file fails, the image is saved without GPS tags.
				irImagebytr = seekSDK.Bitmap2Bytes(bmp);
			}	
		}else{
			irImagebytr = seekSDK.Bitmap2Bytes(bmp);
		}
		// The SDK's return code goes straight back to the caller.
		return seekSDK.SaveAsImage(path, irImagebytr, waterbytes, userData);
	}

	public int SaveImage(String path, Bitmap wartermarkbitmap, int mType) {
		return SaveImage(path, wartermarkbitmap, mType, null);
	}

	public int SaveImage(String path, Bitmap wartermarkbitmap) {
		return SaveImage(path, wartermarkbitmap, 0, null);
	}

	public int SaveImage(String path) {
		// This call resolves to the Location overload, since null cannot be an int.
		return SaveImage(path, null, null);
	}

	public int SaveImage(String path, Bitmap wartermarkbitmap, Location location) {
		return SaveImage(path, wartermarkbitmap, 0, location);
	}
	public int SaveImage(String path, Location location) {
		return SaveImage(path, null, location);
	}

	public byte[] getUserDataLive() {
		IR_User_SaveData userSave = null;
		// With palette 0 no settings block is built, so only the drawing objects are encoded.
		if (getIRColor() != 0) {
			userSave = new IR_User_SaveData();
			userSave.setUserColor((short) getIRColor());
			userSave.setUserImageType((short) 0);
			userSave.setUserLevel(seekSDK.TempToAD(userMinTemp));
			userSave.setUserSpan(
					seekSDK.TempToAD(userMaxTemp) - seekSDK.TempToAD(userMinTemp));
			userSave.setMaxTemp(userMaxTemp);
			userSave.setMinTemp(userMinTemp);
		}
		return IR_UserData_tools.UserObjToBytes(getAllPointObj(), getAllLineObj(), getAllRectObj(),
				getAllEllipseObj(), userSave);
	}

	public IR_User_SaveData setUserDataLive(byte[] userData) {
		// Existing point, rectangle and line objects are cleared before the stored ones are
		// loaded.
		irPoitList.clear();
		irRectList.clear();
		irLineList.clear();
		if (userData != null && userData.length > 0) {
			IR_User_SaveData saveData = IR_UserData_tools.BytesToUserObj(userData);
			loadUserInfo(saveData, maxTemp, minTemp, centerTemp);
			return saveData;
		} else {
			// Null or empty data resets the palette to 0 and returns null.
			setIRColor(0);
			return null;
		}
	}

	/**
	 * 查看保存图片时调用
	 * 
	 * @param userData
	 */
	protected void loadUserInfo(IR_User_SaveData userData, SeekTemp maxTemp, SeekTemp minTemp, SeekTemp centerTemp) {
		// Without user data the palette falls back to 0.
		int colorIndex = 0;
		if (userData != null) {
			List<IRDrawBaseObj> userObj = userData.getUerObj();
			// The stored range replaces the user range only when both of its temperatures are
			// nonzero.
			if (userData.getMaxTemp() != 0 && userData.getMinTemp() != 0) {
				userMaxTemp = userData.getMaxTemp();
				userMinTemp = userData.getMinTemp();
			}
			colorIndex = userData.getUserColor();
			initImageTypeindex = userData.getUserImageType();
			for (IRDrawBaseObj ir : userObj) {
				AddDrawObj(ir);
			}
		}
		// 改变 温度颜色 显示
		setIRColor(colorIndex);
	}

	public void onDestroy() {
		// Releases the device held by the SDK.
		seekSDK.ReleaseDevice();
	}

	public IRRectObj getGlobalRect() {
		return globalRect;
	}
}
