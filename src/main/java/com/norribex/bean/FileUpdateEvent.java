package com.norribex.bean;

/**
 * Posted on EventBus when a file at this path was saved or changed, so that lists reload.
 */
public class FileUpdateEvent {
    private String path;

    public FileUpdateEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
