/*
 * Name, version name and icon of an app, for display.
 */
package com.tools.base.lib.bean;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
    public String appName;
    public String versionName;
    public Drawable icon;

    public AppInfoBean(String appName, String versionName, Drawable icon) {
        this.appName = appName;
        this.versionName = versionName;
        this.icon = icon;
    }
}
