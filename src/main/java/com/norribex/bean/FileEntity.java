package com.norribex.bean;

/**
 * A file or folder found on the storage, as the file list shows it.
 */
public class FileEntity {
    public enum Type {
        FLODER, FILE
    }

    private String FileName;
    private String FilePath;
    private String FileSize;
    private Type FileType;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public void setFileType(Type fileType) {
        FileType = fileType;
    }
}
