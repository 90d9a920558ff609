/*
 * Static helpers that read app, device and settings state: package info, global settings, SIM
 * state and su binary paths, plus one vibration helper. The methods without a Context parameter
 * use BaseApplication's instance, so they need the application to be created first. Package info
 * is fetched on every call through one private helper that returns null on failure. Each public
 * getter turns that null into 0 or null instead of throwing.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tools.base.lib.app.BaseApplication;

import java.io.File;

public class AppUtils {

    public static String getAppName() {
        Context context = BaseApplication.getInstance();
        // loadLabel resolves the manifest label for the current locale and falls back to the
        // package name when there is no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /**
     * 0 when the package info cannot be read or the manifest declares no version code.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Since API 28 this deprecated int holds only the low 32 bits of the long version code.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * null when the package info cannot be read or the manifest declares no version name.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * 首次安装时间（毫秒）, 0 when unknown.
     */
    public static long getAppInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.firstInstallTime;
    }

    /**
     * 是否开启了自动同步网络时间
     */
    public static boolean isTimeAutomatic(Context context) {
        // A missing setting reads as 0 and counts as off; only the value 1 means automatic.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * 是否开启了USB调试
     */
    public static boolean isOpenUsb(Context context) {
        // Any positive value counts as enabled; an unset value defaults to 0, which means off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /**
     * 是否插入了SIM卡. An absent or unknown SIM state counts as no card.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }
        int state = manager.getSimState();
        // Every other state, such as READY, PIN_REQUIRED or NOT_READY, counts as a card being
        // present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 是否已root: an su binary in one of the usual places.
     */
    public static boolean isRootSystem() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        for (String path : paths) {
            // Each path ends with "/", so this checks names such as /system/xbin/su. The first hit
            // returns true without checking the rest.
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 震动 milliseconds ms
     */
    @SuppressWarnings("deprecation")
    public static void shake(int milliseconds) {
        Vibrator vibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists only from API 26; older versions use the deprecated millisecond
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot throws IllegalArgumentException when milliseconds is 0 or negative.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no optional parts; the version and install-time fields are filled
            // without any flag.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
