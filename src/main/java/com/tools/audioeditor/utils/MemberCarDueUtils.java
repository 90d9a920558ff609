/*
 * Decides whether a logged-in user whose membership has lapsed gets the expiry screen, within a
 * cap on how many times it has been shown.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.TipVipEndActivity;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;

/**
 * 会员到期提示
 */
public final class MemberCarDueUtils {
    /**
     * 到期后最多提示的次数，购买成功后次数清零
     */
    private static final int MAX_TIP_COUNT = 3;

    private MemberCarDueUtils() {
    }

    /**
     * 登录用户开通过会员且已过期时弹出到期提示
     */
    public static void showTipVipDialog(Context context) {
        UserInfoBean userInfo = AppApplication.getUserInfoManager().getUserInfo();
        // An empty start time means the user never had a membership, and isVip means it is still
        // active; either way there is nothing to tell.
        if (userInfo == null || TextUtils.isEmpty(userInfo.vipstarttime) || userInfo.isVip()) {
            return;
        }
        // The count is only read here; once it reaches the cap, the screen no longer opens.
        if (SettingUtils.getShowVipTipDialogCount() >= MAX_TIP_COUNT) {
            return;
        }
        // The message includes the membership end time.
        TipVipEndActivity.start(context, context.getString(R.string.tip_vip_end, userInfo.vipendtime));
    }
}
