package com.tools.base.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tools.base.lib.app.BaseApplication;

/**
 * The distribution channel, read from the manifest meta-data UMENG_CHANNEL of the application.
 */
public class ChannelUtils {

    public static final String KEY_CHANNEL = "UMENG_CHANNEL";

    private static String sChannel;

    /**
     * "" when the manifest declares no channel. The value is read once and then kept.
     */
    public static String getChannel() {
        if (sChannel == null) {
            Context context = BaseApplication.getInstance();
            String channel = null;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    channel = info.metaData.getString(KEY_CHANNEL);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sChannel = channel == null ? "" : channel;
        }
        return sChannel;
    }
}
