package com.tools.audioeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tools.audioeditor.R;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 跳转应用市场
 */
public final class AppMarketUtils {

    private AppMarketUtils() {
    }

    /**
     * 打开应用市场的应用详情页（评分），没有应用市场时提示
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The context may not be an activity, and starting from a non-activity context needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(context, R.string.no_app_market);
        }
    }
}
