/*
 * Holds a temp path and a file name set once in the constructor, and toString returns only the
 * path.
 */
package com.norribex.ui.irimage;

public class irRealOutObj {
	private String tempPath;
	private String fileName;
	public irRealOutObj(String path,String filename){
		tempPath=path;
		fileName=filename;
	}
	public String getTempPath() {
		return tempPath;
	}
	public String getFileName() {
		return fileName;
	}
	@Override
	public String toString() {
		return tempPath;
	}
	
}
