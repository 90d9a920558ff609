/*
 * Keeps the signed-in user's profile in memory, backed by a file through FileUtils, and answers
 * VIP, identity and usage questions from it. The constructor loads the file once, and getUserInfo
 * reloads it only while the cached bean is null. Each write (setUserInfo, setVipInfo) updates the
 * cache and saves the same bean to the file. signOut clears both the cache and the file. isVip and
 * canUse read the cached field directly, without the lazy reload.
 */
package com.tools.audioeditor.user;

import android.text.TextUtils;

import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.SettingUtils;

public class UserInfoManager {

    /**
     * These are the values compared against loginplatform; getLoginPlatform returns "-1" when
     * there is no user, which matches neither.
     */
    public static final String PLATFORM_WEIXIN = "0";
    public static final String PLATFORM_QQ = "1";

    private UserInfoBean mUserInfo;

    public UserInfoManager() {
        init();
    }

    private void init() {
        mUserInfo = FileUtils.getUserInfo();
    }

    /**
     * 是否可以使用（vip 或使用次数未用完）
     *
     * @return
     */
    public boolean canUse() {
        // A VIP may always use the app; otherwise use is allowed only while the stored use count
        // is below 1, so a count of 0 gives true and a count of 1 gives false.
        if (mUserInfo != null && mUserInfo.isVip()) {
            return true;
        } else {
            return SettingUtils.getUseCount() < 1;
        }
    }

    public void setVipInfo(MemberInfoBean vipInfo) {
        if (vipInfo != null && mUserInfo != null) {
            // Only the VIP period is copied, and only when both beans carry the same openid;
            // TextUtils.equals also counts two null openids as equal.
            if (TextUtils.equals(vipInfo.openid, mUserInfo.openid)) {
                mUserInfo.vipstarttime = vipInfo.vipstarttime;
                mUserInfo.vipendtime = vipInfo.vipendtime;
                saveUserInfo(mUserInfo);
            }
        }
    }

    /**
     * 是否是vip
     *
     * @return true vip，false 非vip
     */
    public boolean isVip() {
        if (mUserInfo != null) {
            return mUserInfo.isVip();
        }
        return false;
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo != null ? userInfo.userid : null;
    }

    /**
     * 获取用户openid
     *
     * @return
     */
    public String getOpenId() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo != null ? userInfo.openid : null;
    }

    /**
     * 获取登录平台
     *
     * @return
     */
    public String getLoginPlatform() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo == null) {
            return "-1";
        }
        return userInfo.loginplatform;
    }

    public UserInfoBean getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = FileUtils.getUserInfo();
        }
        return mUserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.mUserInfo = userInfo;
        //保存到文件
        saveUserInfo(userInfo);
    }

    /**
     * 退出登录
     */
    public void signOut() {
        mUserInfo = null;
        FileUtils.deleteUserInfo();
    }

    private void saveUserInfo(UserInfoBean userInfo) {
        //保存到文件
        FileUtils.saveUserInfo(userInfo);
    }

}
