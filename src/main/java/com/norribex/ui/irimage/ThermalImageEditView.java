/*
 * Extends the thermal image view for editing a saved IR file: it opens and closes the file through
 * seekSDK, saves back to the path seekSDK last used, and attaches visible photos to that same
 * path. It registers itself as the parent's draw-object callback and recomputes the max, min and
 * average temperature of each edited object from per-pixel readings. It then forwards every event
 * to an outside callback. Opening a frame sets a flag so that the next initThermal call also runs
 * configThermal.
 */
package com.norribex.ui.irimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.util.AttributeSet;

import com.velvonex.usb.seek.SeekTemp;

import java.util.List;

public class ThermalImageEditView extends ThermaImagePoss implements OnOverDrawObjCallback{
	//参数数据
	
	private IR_User_SaveData userData;
	private Location locinfo;
	/**
	 * Set by onOpenFrame and cleared by the first initThermal that follows it, so configThermal
	 * runs once per opened frame.
	 */
	private boolean isopen;//是否是第一次进入,初始化一些数据
	
	
	private OnOverDrawObjCallback mycallback;
	public ThermalImageEditView(Context context) {
		super(context);
		initEidt();
	}

	public ThermalImageEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEidt();
	}

	public ThermalImageEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initEidt();
	}
	/**
	 * Turns off base-info drawing and routes the parent's draw events to this view, which is why
	 * setOnDrawObjCallback below only stores the outer listener.
	 */
	private void initEidt(){
		super.setDrawBaseInfo(false);
		super.setOnDrawObjCallbackprivate(this);
	}
	/************************************************************打开图片*************/
	public boolean OpenImage(String filepath){
		ResetMatrix();
		boolean opened= seekSDK.OpenIRFile(filepath);
		// The range limits are refreshed from seekSDK after every open attempt.
		mRangeMax=seekSDK.getDevMaxMeasurTemp();
		mRangeMin=seekSDK.getDevMinMeasurTemp();
		return opened;
	}
	public boolean CloseImage(){
		return seekSDK.CloseIRFile();
	}
	
	
	
	/******保存图片操作********************************************************/
	public int SaveImage(){
		// Delegates to the path overload, using the path seekSDK last used.
		return SaveImage(seekSDK.getLastFilePath());
	}
	//外部获取图片接口
	public Bitmap getUserPhoto(){
		return seekSDK.getUserBmp();
	}
	
	public Bitmap[] IrMoreImage(){
		return seekSDK.getSeekbmparr();
	}
	//初始化温度监测数据
	@Override
	protected void initThermal(SeekTemp max,SeekTemp min,SeekTemp avg){
		super.initThermal(max, min,avg);
		//获取max，min，avg等信息
		globalRect.setMaxTemp(max.getTemp());
		globalRect.setMinTemp(min.getTemp());
		globalRect.setAvgTemp(avg.getTemp());
		//设置Ir_obj下坐标信息
		globalRect.getTempobj().setMaxTempPoint(max.getX( ), max.getY( ));
		globalRect.getTempobj().setMinTempPoint(min.getX( ), min.getY( ));
		globalRect.getTempobj().setAvgTempPoint(avg.getX( ), avg.getY( ));
		if(isopen){
			isopen=false;
			configThermal();//重新设置框大小
		}
	}
	//编辑界面所需要的数据
	@Override
	public void onOpenFrame(byte[] infodata,byte[] tbuffer,byte[] userdata,Bitmap baseimage) {
		isopen=true;
		super.onOpenFrame(infodata, tbuffer,userdata, baseimage);
		//解析infodata
		userData=this.setUserDataLive(userdata);
	}
	
	//重写set方法，防止从大图切换到小图的时候改变缓冲区
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if(userData!=null){
			short angle=userData.getRotate();
			// Negative stored rotations become 0, for example -90 becomes 0 while 180 is applied
			// as is.
			angle=(short) ((angle<0)?0:angle);
			this.setRotationTo(angle);
		}
	}
	
	//外部获取信息接口
	@Override
	public float getUserMaxTemp() {
		return this.userMaxTemp;
	}
	@Override
	public float getUserMinTemp() {
		return this.userMinTemp;
	}
	
	public int getInitImageTypeindex(){
		return this.initImageTypeindex;
	}
	@Override
	public void setOnDrawObjCallback(OnOverDrawObjCallback callback) {
		mycallback=callback;
		
	}
	
	//回调函数修改参数
	@Override
	public void onDrawOver(IRDrawBaseObj obj) {
		if(obj!=null){
			// The global object keeps the values set in initThermal, and only other object types
			// are resampled.
			if(obj.getType()!=IRObjType.Global){
				getRectTemp(obj);
			}
			invalidate();
		}
		if(mycallback!=null)mycallback.onDrawOver(obj);
	}
	@Override
	public void onClickObj(IRDrawBaseObj obj) {
		if(mycallback!=null)mycallback.onClickObj(obj);
		
	}
	@Override
	public void onMoveObj(IRDrawBaseObj obj) {
		if(obj!=null){
			getRectTemp(obj);
			invalidate();
		}
		if(mycallback!=null)mycallback.onMoveObj(obj);
		
	}
	@Override
	public void onMoveOverObj(IRDrawBaseObj obj) {
		if(mycallback!=null)mycallback.onMoveOverObj(obj);
		
	}
	@Override
	public void onSelectObj(IRDrawBaseObj obj) {
		if(mycallback!=null)mycallback.onSelectObj(obj);
		
	}
	/**计算每个图框的温度*/
	private void getRectTemp(IRDrawBaseObj obj){
		List<PointF> allpoint=obj.getAllPoint();
		Ir_Temp_obj tempObj=obj.getTempobj();
		if(tempObj==null){
			tempObj=new Ir_Temp_obj();
			obj.setTempobj(tempObj);
		}
		// These starting values mean the first sampled point replaces both extremes, as long as
		// readings stay inside ±900000.
		float maxtemp=-900000,mintemp=900000;
		PointF maxpoint=null,minpoint=null;
		float avgtemp=0;
		double tempsum=0;
		for(PointF temppoint:allpoint){
			
			int x=(int)temppoint.x;
			int y=(int)temppoint.y;
			// Points are clamped to the image. With a width of 320, x=325 samples column 319 and
			// x=-3 samples column 0, while the stored max and min points stay the unclamped
			// PointF.
			if(y>=this.irImageHight){
				y=irImageHight-1;
			}else if(y<0){
				y=0;
			}
			if(x>=this.iRImageWith){
				x=iRImageWith-1;
			}else if(x<0){
				x=0;
			}
			float temp=seekSDK.getPointTemp(x,y);
			if(temp>maxtemp){
				maxpoint=temppoint;
				maxtemp=temp;
			}
			if(temp<mintemp){
				minpoint=temppoint;
				mintemp=temp;
			}
			tempsum+=temp;
		}
		// With no points, the average is 0/0 and gives NaN, the extremes keep their starting
		// values and both points stay null.
		avgtemp=(float) (tempsum*1.0/allpoint.size());
		tempObj.setMaxTemp(maxtemp);
		tempObj.setMinTemp(mintemp);
		tempObj.setAvgTemp(avgtemp);
		tempObj.setMaxTempPoint(maxpoint);
		tempObj.setMinTempPoint(minpoint);
		// setEess and setDist get the fixed values 95 and 2f on every recompute, replacing
		// whatever the object held before.
		tempObj.setEess(95);
		tempObj.setDist(2f);
	}
	//外部添加可见光图片
	public boolean AddPhoto(Bitmap selectbmp){
		// Both overloads write into the path seekSDK last used, the same target as SaveImage().
		return seekSDK.AddPhotoFile(seekSDK.getLastFilePath(), selectbmp);
	}
	//外部添加可见光接口
	public boolean AddPhoto(byte[] imagebyte){
		return seekSDK.AddPhotoFile(seekSDK.getLastFilePath(), imagebyte);
	}
}
