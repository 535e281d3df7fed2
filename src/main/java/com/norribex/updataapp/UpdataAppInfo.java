/*
 * Holds one release's download address, version name, version code, app name and update notes as
 * plain getter and setter pairs. Nothing is checked, and any getter returns null until its setter
 * is called.
 */
package com.norribex.updataapp;

/**
 * One release as the update server describes it; every value is kept as the text it came in.
 */
public class UpdataAppInfo {
    private String Url;
    private String VersionName;
    /**
     * Kept as text, so a numeric comparison must parse it first; as strings, "10" sorts before
     * "9".
     */
    private String VersionCode;
    private String AppName;
    private String Updatainfo;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getUpdatainfo() {
        return Updatainfo;
    }

    public void setUpdatainfo(String updatainfo) {
        Updatainfo = updatainfo;
    }
}
