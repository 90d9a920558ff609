/*
 * Forwards a custom analytics event id, with the given context, to Umeng's MobclickAgent.
 */
package com.tools.base.lib.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {

    /**
     * 友盟自定义事件统计
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
