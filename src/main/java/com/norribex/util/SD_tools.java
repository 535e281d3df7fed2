/*
 * Finds readable storage mount points, checks for a block device whose /proc/partitions line
 * contains "sd", and lists a folder's subfolders and image, video and document files as IrFileInfo
 * entries. getsdPath reads the mount table line by line, keeps readable directories that are
 * writable or under "storage/", then hands the list to optimize to drop entries that contain other
 * entries. getfile turns a path into a filtered listing in which a .jpg and a .hir with the same
 * base name appear once, as the .hir.
 */
package com.norribex.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norribex.view.FileOrder;
import com.norribex.view.IrFileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SD_tools {

	/**
	 * Runs "cat /proc/mounts" and reads its output; on any exception it adds the primary external
	 * storage path instead, so the result is not left empty by a failure.
	 */
	public static List<String> getsdPath() {
        List<String> list = new ArrayList<String>();
        Runtime runtime = Runtime.getRuntime();
        Process proc;
        try {
            proc = runtime.exec("cat /proc/mounts");
            BufferedInputStream input = new BufferedInputStream(proc.getInputStream());
            BufferedReader bReader = new BufferedReader(new InputStreamReader(input));
            String line;
            while((line = bReader.readLine()) != null) {
                Log.e("CommonUtil:getSDCardPath",line);
                String[] fields = TextUtils.split(line, " ");
                // In /proc/mounts each line starts with the device, then the mount point,
                // separated by spaces.
                String path = fields[1];
                if(fields[0].contains("8765")==true){
                    Log.e("====>",    "文件路径："+path);
                }
                File p = new File(path);
                if(p.isDirectory()&& p.canRead() ) {
                	// A readable directory is kept if it can be written, or if its path contains
                	// "storage/" even when read-only.
                	if(p.canWrite()||path.contains("storage/")) {
						Log.e("directory can read can write:",p.getAbsolutePath());
						list.add(path);
					}
                }
                if (proc.waitFor() != 0) {
                    if (proc.exitValue() == 1) {
                        Log.e("CommonUtil:getSDCardPath", "命令执行失败!");
                    }
                } 
            }
            bReader.close();
            input.close();
        } catch (Exception e) {
            Log.e("CommonUtil:getSDCardPath", e.toString());
            list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        optimize(list);
        for(String path:list)//清除过后
        	Log.e("清除过后",path);
        return list;
    }

	public  static boolean isHaveUSB() {
		boolean isUSB = false;
	   try{ 
	     File partitions =  new File("/proc/partitions");
		   if(partitions.exists()){  
			   FileReader fr = new FileReader("/proc/partitions");
		       BufferedReader reader =new BufferedReader(fr);   //  读取
		       String line = "";
		           while((line =reader.readLine())!=null){
		            // The match must start after the first character, so "sd" at index 0 does not
		            // count.
		            if(line.indexOf("sd")>0){
		             isUSB = true;
		             break;
		            }
		           }
		       reader.close();
		       fr.close(); }
	   }catch(Exception ex){
		  ex.printStackTrace();
	   }
	   return isUSB;
	  }
	
    /**
     * Two passes over the list: the first removes any later entry containing an earlier one, so
     * ["/a", "/a/b"] becomes ["/a"]; the second removes earlier entries containing the last one.
     */
    private static void optimize(List<String> list) {
    	// The second pass reads the last element, which would throw on an empty list.
    	if(list.size()==0) return;
        for(int i = 0; i < list.size()-1; i++) {
            String temp = list.get(i);
            for(int j = i + 1; j < list.size(); j++) {
                if(list.get(j).contains(temp)) {
                    list.remove(j);
                    // Removal shifts the next element into slot j, so j is stepped back to test
                    // it.
                    j--;
                }
            }
        }
        String temp=list.get(list.size()-1);
        for(int j=list.size()-2;j>=0;j--)
        {
        	if(list.get(j).contains(temp)) {
        		list.remove(j);
            }
        	
        }
    }

	/**
	 * 文件类型，文件夹，文件，全部
	 */
    public enum FileType{
		All,OnlfFile,OnlyFolder
	}
	/**
	 * 搜索文件夹下所有文件
	 * @param path
	 * @return List<IrFileInfo>
	 */
	public static List<IrFileInfo> getfile( String path) {
		return getfile(path,FileType.All);	
	}

	/**
	 * Returns null when path is null or does not exist; otherwise a list in the order
	 * FileOrder.orderByName gives, possibly empty.
	 */
	public static List<IrFileInfo> getfile( String path, FileType fileType) {
		if ((path != null)) {
			File f = new File(path);
			if (f.exists()) {
				if (!f.isDirectory()) {// 如果传入的path是文件路径，则搜索其父目录
					f = f.getParentFile();
				}
				File[] files =  FileOrder.orderByName(f);
				List<IrFileInfo> files_result = new ArrayList<IrFileInfo>();
				if ((files != null) && (files.length >= 1)) {
					int fileCount=0;
					for (File file : files) {
						if (file.isDirectory() && (fileType == FileType.All ||fileType == FileType.OnlyFolder)) {
							// Skips hidden folders (names starting with ".") and the named system
							// folders.
							if ((file.getName().indexOf(".") != 0) && (!file.getName().equals("Android"))
									&& (!file.getName().equals("LOST.DIR"))
									&& (!file.getName().equals("System Volume Information"))) {
								String name = file.getName();
								String fpath = file.getPath();
								IrFileInfo info = new IrFileInfo();
								info.setFileName(name);
								info.setFilePath(fpath);
								info.setParentPath(file.getParent());
								info.setDirectory(true);
								files_result.add(info);
							}
						} else if(fileType == FileType.All ||fileType == FileType.OnlfFile) {
							String fileName = file.getName().toLowerCase();
							if (fileName.endsWith(".hir") || fileName.endsWith(".jpg")|| fileName.endsWith(".bmp") || fileName.endsWith(".pdf") ||fileName.endsWith(".mp4")) {
								String strFilePath = file.getPath();
								// The path without its extension, used to look for a sibling with
								// the same base name.
								String tempFilePath = file.getPath().substring(0, strFilePath.lastIndexOf("."));
								
								// For a.hir and a.jpg together, a.hir is skipped here and a.jpg is
								// swapped for a.hir below, giving one entry.
								if (fileName.endsWith(".hir") && (new File(tempFilePath + ".jpg").exists())) {
									continue;
								}
								if (fileName.endsWith(".jpg")) {
									File hirFile = new File(tempFilePath + ".hir");
									if (hirFile.exists()) {
										file = hirFile;										
										fileName = hirFile.getName();
									}
								}
								
								// Lower-cased unless the .hir swap above replaced it with that
								// file's own name.
								String name = fileName;
								String fpath = file.getPath();
								IrFileInfo info = new IrFileInfo();
								info.setFileName(name);
								info.setFilePath(fpath);
								info.setParentPath(file.getParent());
								// IDs count only file entries, from 0, in list order; folders get
								// none.
								info.setFileID(fileCount);
								files_result.add(info);
								fileCount++;
							}
						}
					}
				}

				return files_result;
			}
		}
		return null;
	}
	
	/**
	 * Returns the MD5 as lowercase hex, or null if the argument is not a regular file or reading
	 * fails.
	 */
	private static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 makes the digest a non-negative number before hex conversion.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}

}
