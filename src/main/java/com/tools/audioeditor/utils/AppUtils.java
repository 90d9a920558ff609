/*
 * Small app-level helpers that return the current process name and an AppInfoBean describing this
 * app.
 */
package com.tools.audioeditor.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.tools.audioeditor.R;
import com.tools.base.lib.bean.AppInfoBean;

public class AppUtils {

    /**
     * 通过application获取当前进程名
     *
     * @return
     */
    public static String getCurrentProcessNameByApplication() {
        // Application.getProcessName exists only from API 28, so older devices get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public static AppInfoBean getAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Bundles the app name string, the version name and the launcher icon; a null context
        // gives null instead.
        return new AppInfoBean(context.getString(R.string.app_name), com.tools.base.lib.utils.AppUtils.getVersionName(context), context.getDrawable(R.mipmap.ic_launcher));
    }
}
