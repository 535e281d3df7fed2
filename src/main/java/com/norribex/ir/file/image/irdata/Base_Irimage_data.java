/*
 * Loads an infrared image file into one reusable Ir_data_obj: the whole file is read into memory,
 * the last four bytes give a little-endian offset to a File_Para_t parameter block, and that
 * block's fields are copied into the holder. After a load, imagebytes holds the file and
 * readOffset points past the block. User level, user span, a base-temperature flag and the file
 * path sit alongside as settable state.
 */
package com.norribex.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.util.Log;

import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class Base_Irimage_data {
	
	/**
	 * Holder for one image's parsed parameters, filled by loadImage. As an inner class it is bound
	 * to its Base_Irimage_data, which creates one instance and reuses it for every load.
	 */
	public class Ir_data_obj
	{
		protected String userstr;
		private String version;
		private String flag;
		private String serial_Num;
		private String producer;
		private String product_Date;
		private long length;
		protected String save_Time;
		private String reserved;
		protected IR_Header_t irHeader;
		protected int FlieType;
		private String filename;
		
		
		protected List<Integer> adList;//温度AD值集合
		protected byte[] audioFile;
		protected byte[] userByres;
		protected int typeNum;
		
		protected Bitmap visibleImage;
		protected Bitmap iRimage;
		protected Bitmap photoBmp;
		
		protected int image_Width;
		protected int image_Height;
		
		protected int SaveAs_JPEG_Width;
		protected int SaveAs_JPEG_Height;
		
		protected int IR_Width;
		protected int IR_Height;
		protected float Mix_IR_Zoom;
		protected float Mix_Visible_Zoom;
		protected short Mix_IR_Hor_Offset;
		protected short Mix_IR_Ver_Offset;
		protected short Mix_Visible_Hor_Offset;
		protected short Mix_Visible_Ver_Offset;
		public String getFlag() {
			return flag;
		}
		public String getVersion() {
			return version;
		}
		public Bitmap getVisibleImage() {
			return visibleImage;
		}
		public Bitmap getiRimage() {
			return iRimage;
		}
		public String getFileName() {
			return filename;
		}
		public List<Integer> getAdList() {
			return adList;
		}
		public int getIR_Width() {
			return IR_Width;
		}
		public int getIR_Height() {
			return IR_Height;
		}
		public float getMix_IR_Zoom() {
			return Mix_IR_Zoom;
		}
		public float getMix_Visible_Zoom() {
			return Mix_Visible_Zoom;
		}
		public short getMix_IR_Hor_Offset() {
			return Mix_IR_Hor_Offset;
		}
		public short getMix_IR_Ver_Offset() {
			return Mix_IR_Ver_Offset;
		}
		public short getMix_Visible_Hor_Offset() {
			return Mix_Visible_Hor_Offset;
		}
		public short getMix_Visible_Ver_Offset() {
			return Mix_Visible_Ver_Offset;
		}
		public byte[] getUserByres() {
			return userByres;
		}
		protected int maxRange;
		protected int minRange;
		
		public int getFlieType() {
			return FlieType;
		}
		/**
		 * Reads the header's Color value, or 0 when no header has been set.
		 */
		public int getColorIndex() {
			if(irHeader!=null)
			{
				return irHeader.Color.get();
			}else 
				return 0;
		}
		public IR_Header_t getIrHeader() {
			return irHeader;
		}
		public String getSave_Time() {
			return save_Time;
		}
		/**
		 * True only when both zoom factors are usable. A zoom of 0 fails, and so does 655.35,
		 * which is what a raw 65535 becomes after loadImage divides by 100.
		 */
		public boolean isMerge()
		{
			if(this.Mix_IR_Zoom!=0.0 && this.Mix_Visible_Zoom!=0.0 && this.Mix_IR_Zoom!=655.35F &&this.Mix_Visible_Zoom!=655.35F)
				return true;
			else
				return false;
		}
		public Bitmap getPhotoBmp()
		{
			return photoBmp;
		}
	}
	
	
	protected boolean baseTemp = true;

	
	/**
	 * Created once in the constructor. loadImage overwrites it in place and returns it, so a
	 * reference kept from an earlier load shows the newer file's values.
	 */
	protected Ir_data_obj irdata;
	
	protected byte[] imagebytes;
	
	protected String filePath;//图片路径
	
	protected int userLevel;
	protected int userSpan;
	
	
	
	public Base_Irimage_data()
	{
		irdata = new Ir_data_obj();
		irdata.adList = new ArrayList<Integer>();
	}
	
	protected int readOffset = 0;
	
	/**
	 * Returns null when the path does not exist or when anything throws while reading or parsing.
	 * That includes an unreadable file, where ReadFileBytes returns null and the length access
	 * fails, and a file shorter than four bytes. filePath is assigned before reading, so it
	 * changes even when the load fails.
	 */
	public Ir_data_obj loadImage(String path)
	{
        
        File file = new File(path);  
        if(!file.exists())
        	return null;

        filePath = path;
        try {
        	// Cleared so AD values from a previous file do not carry over; nothing in this method
        	// adds new ones.
        	irdata.adList.clear();
        	if (imagebytes != null)
        	{
        		imagebytes = null;
        	}
        	imagebytes = ReadFileBytes(file);		//读取数据
        	
        	// 文件末尾4字节（倒序）为参数区的偏移
        	byte[] b = new byte[4];
			// Bytes are copied last-first because toInt treats b[0] as most significant, so the
			// stored value is little-endian. Tail bytes 0x10 0x00 0x00 0x00 give b = {0,0,0,0x10},
			// which is an offset of 16.
			b[0] = imagebytes[imagebytes.length - 1];
			b[1] = imagebytes[imagebytes.length - 2];
			b[2] = imagebytes[imagebytes.length - 3];
			b[3] = imagebytes[imagebytes.length - 4];
        	readOffset = toInt(b);
        	
        	File_Para_t file_Para_t = new File_Para_t();
        	file_Para_t.UnStruct(imagebytes, readOffset);
        	
        	irdata.filename = file.getName();
        	irdata.flag = file_Para_t.Flag.get();
        	irdata.length = file_Para_t.Length.get();
        	irdata.producer = file_Para_t.Producer.get();
        	irdata.product_Date = file_Para_t.Product_Date.get();
        	irdata.serial_Num = file_Para_t.Serial_Num.get();
        	irdata.version = file_Para_t.Version.get();
        	irdata.save_Time = file_Para_t.Save_Time.get();
			irdata.image_Width = file_Para_t.Image_Width.get();
			irdata.image_Height = file_Para_t.Image_Height.get();
			irdata.IR_Width = file_Para_t.IR_Width.get();
			irdata.IR_Height = file_Para_t.IR_Height.get();
			irdata.FlieType = file_Para_t.File_Type.get();
			irdata.typeNum = file_Para_t.TypeNum.get();
			irdata.SaveAs_JPEG_Width = file_Para_t.SaveAs_JPEG_Width.get();
			irdata.SaveAs_JPEG_Height = file_Para_t.SaveAs_JPEG_Height.get();
			// Zoom is stored in hundredths: a raw 150 becomes 1.5.
			irdata.Mix_IR_Zoom = (float) (file_Para_t.Mix_IR_Zoom.get() / 100.0);
			irdata.Mix_Visible_Zoom = (float) (file_Para_t.Mix_Visible_Zoom.get()  / 100.0);
			irdata.Mix_IR_Hor_Offset = file_Para_t.Mix_IR_Hor_Offset.get();
			irdata.Mix_IR_Ver_Offset = file_Para_t.Mix_IR_Ver_Offset.get();
			irdata.Mix_Visible_Hor_Offset = file_Para_t.Mix_Visible_Hor_Offset.get();
			irdata.Mix_Visible_Ver_Offset = file_Para_t.Mix_Visible_Ver_Offset.get();
			irdata.reserved = file_Para_t.reserved.get();
        	
			// After this line readOffset points just past the parameter block.
			readOffset += file_Para_t.size();
			
			return irdata;


        } catch (Exception e) {
            return null;
        }

	}

	public boolean isBaseTemp() {
		return baseTemp;
	}

	public void setBaseTemp(boolean baseTemp) {
		this.baseTemp = baseTemp;
	}

	public Ir_data_obj getIRBaseData()
	{
		return irdata;
	}
	
	public int getUserLevel()
	{
		return this.userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getUserSpan()
	{
		return this.userSpan;
	}

	public void setUserSpan(int userSpan)
	{
		this.userSpan = userSpan;
	}
	
	public void DefaulLevelSpan()
	{
		userLevel = 0;
		userSpan = 0;
	}
	
	/**
	 * Assembles a big-endian int. Each shifted byte is masked because Java bytes are signed:
	 * {0,0,1,0x80} gives 384, whereas an unmasked 0x80 would sign-extend to -128 and set the high
	 * bits.
	 */
	private int toInt(byte[] res) {  
        return (res[0] << 24) & 0xFF000000 |   
                (res[1]<<16) & 0xFF0000|  
                (res[2] <<8) & 0xFF00 |  
                (res[3] & 0xFF);  
    }  
	
	/**
	 * Reads the file into memory in 1024-byte chunks; on any error it logs and returns null.
	 */
	private byte[] ReadFileBytes(File file)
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
			Log.e ("====>Irimage_data", "读取文件错误：" + e.getMessage());
			return null;
		}
	}
	
	public String getIRFilePath()
	{
		return this.filePath;
	}
	
	
	public String getIRFileName()
	{
		// Takes the text after the last '/', or the whole path if there is none. Throws
		// NullPointerException if loadImage has not set a path yet.
		return filePath.substring(filePath.lastIndexOf("/")+1);
	}
}
