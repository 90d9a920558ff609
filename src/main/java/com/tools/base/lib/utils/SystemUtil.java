/*
 * Returns the device model name and the Android release string straight from android.os.Build.
 */
package com.tools.base.lib.utils;

import android.os.Build;

public class SystemUtil {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号, e.g. "14"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
