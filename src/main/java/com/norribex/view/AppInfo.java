/*
 * Holds an app's display name, package, launcher class name and icon, set and read through plain
 * accessors with no checks. Any getter returns null until its setter has been called.
 */
package com.norribex.view;

import android.graphics.drawable.Drawable;

/**
 * An app that can take a shared file: its name, package, launcher activity and icon.
 */
public class AppInfo {
    private String AppName;
    private String AppPkgName;
    private String AppLauncherClassName;
    /**
     * The setter stores the given Drawable itself, so a view showing it shares the same object.
     */
    private Drawable AppIcon;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppPkgName() {
        return AppPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        AppPkgName = appPkgName;
    }

    public String getAppLauncherClassName() {
        return AppLauncherClassName;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        AppLauncherClassName = appLauncherClassName;
    }

    public Drawable getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        AppIcon = appIcon;
    }
}
