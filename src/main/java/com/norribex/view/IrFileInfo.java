/*
 * Serializable record for one file or directory in a listing: its paths, name, numeric ID, MD5
 * text, thumbnail and source URLs, a mark, and sync and selection flags. All fields are set and
 * read through plain accessors. Identity comes from FilePath alone, so two entries for the same
 * path count as one in sets, maps and list lookups, even when their other fields differ.
 */
package com.norribex.view;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class IrFileInfo implements Serializable {
    private String parentPath;
    private String fileName;
    /**
     * Sole key for equals and hashCode; changing it while the object is in a HashSet or HashMap
     * leaves it in the wrong bucket.
     */
    private String FilePath;
    private String md5Str;
    private int fileID;
    private boolean directory;
    private String small_url;
    private String src_url;
    /**
     * Starts as an empty string rather than null, unlike the other String fields.
     */
    private String mark="";
    private boolean sysnc;
    private boolean selcet;

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public int getFileID() {
        return fileID;
    }

    public void setFileID(int fileID) {
        this.fileID = fileID;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public boolean isSysnc() {
        return sysnc;
    }

    public void setSysnc(boolean sysnc) {
        this.sysnc = sysnc;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getSrc_url() {
        return src_url;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isSelcet() {
        return selcet;
    }

    public void setSelcet(boolean selcet) {
        // Every selection change is written to the error log, including when the value does not
        // change.
        Log.e("=====>","设置选中状态："+selcet);
        this.selcet = selcet;
    }

    /**
     * Two entries are equal when their FilePath strings match, or both are unset; name, ID, MD5,
     * URLs and flags are ignored. A null argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null)
        {
            // Any non-null argument that is not an IrFileInfo throws ClassCastException here
            // instead of returning false.
            IrFileInfo element = (IrFileInfo)obj;
            if(TextUtils.equals(FilePath, element.FilePath))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null FilePath hashes to 0, and equal paths give equal String hashes.
        return FilePath == null ? 0 : FilePath.hashCode();
    }
}
