/*
 * Serializable user profile with a fixed serial ID. isVip works out membership from the stored VIP
 * dates. A missing start date means not VIP, the VIP_FOREVER_TIME end date means VIP, and any
 * other end date is compared with a saved network date, or with the device time if no network date
 * is saved.
 */
package com.tools.base.lib.bean;

import android.text.TextUtils;

import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.TimeUtils;

import java.io.Serializable;

/**
 * 后台返回的用户信息
 */
public class UserInfoBean implements Serializable {
    /**
     * 永久vip的结束日期
     */
    public static final String VIP_FOREVER_TIME = "9999-12-31";
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible class
     * changes, instead of relying on a computed ID.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    public UserInfoBean() {
    }

    public UserInfoBean(String userid, String openid, String clientid, String username, String headerurl, String gender, String loginplatform, String province, String city, String birth, String platform, String vipstarttime, String vipendtime) {
        this.userid = userid;
        this.openid = openid;
        this.clientid = clientid;
        this.username = username;
        this.headerurl = headerurl;
        this.gender = gender;
        this.loginplatform = loginplatform;
        this.province = province;
        this.city = city;
        this.birth = birth;
        this.platform = platform;
        this.vipstarttime = vipstarttime;
        this.vipendtime = vipendtime;
    }

    /** 用户id */
    public String userid;
    /** openid */
    public String openid;
    /**
     * 根据当前时间和vip结束时间判断当前用户是否是vip
     *
     * @return true:是vip用户
     */
    public boolean isVip() {
        // Order matters: the start-date check runs first, so a user with no start date is never
        // VIP, even with the forever end date. The forever check is an exact string match, so any
        // other spelling of that date falls through to the time comparison.
        if (TextUtils.isEmpty(vipstarttime)) return false;
        //vip时间为永久
        if (TextUtils.equals(vipendtime,VIP_FOREVER_TIME)) return true;
        // The saved network date takes priority over the device clock. TimeUtils.getCurrentTime is
        // used only when the saved value is empty, so changing the phone clock has no effect while
        // a network date is stored.
        String networkDate = SettingUtils.getNetworkDate();
        if (TextUtils.isEmpty(networkDate)) {
            networkDate = TimeUtils.getCurrentTime();
        }
        //比较当前时间和vip结束时间
        return TimeUtils.after(vipendtime, networkDate);
    }

    /** 客户端id */
    public String clientid;
    /** 用户名 */
    public String username;
    /** 用户头像 */
    public String headerurl;
    /** 性别 */
    public String gender;
    /** 登录平台标识 */
    public String loginplatform;
    /** 省 */
    public String province;
    /** 市 */
    public String city;
    /** 生日 */
    public String birth;
    /** 所属平台 */
    public String platform;
    /** Vip开始日期 */
    public String vipstarttime;
    /** Vip结束日期 */
    public String vipendtime;

    @Override
    public String toString() {
        // This calls isVip, so printing reads the settings and possibly the clock, and two prints
        // of the same object can show different isVip values.
        return "UserInfoBean{" +
                "userid='" + userid + '\'' +
                ", openid='" + openid + '\'' +
                ", isVip=" + isVip() +
                ", clientid='" + clientid + '\'' +
                ", username='" + username + '\'' +
                ", headerurl='" + headerurl + '\'' +
                ", gender='" + gender + '\'' +
                ", loginplatform='" + loginplatform + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", birth='" + birth + '\'' +
                ", platform='" + platform + '\'' +
                ", vipstarttime='" + vipstarttime + '\'' +
                ", vipendtime='" + vipendtime + '\'' +
                '}';
    }
}
