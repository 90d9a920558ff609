/*
 * Request body for logging in with QQ, holding the profile fields together with the app and device
 * details.
 */
package com.tools.base.lib.bean;

import com.tools.base.lib.utils.ChannelUtils;

/**
 * QQ登录请求, carrying the QQ profile.
 */
public class QQRequestBean extends BaseRequest {

    /**
     * versionCode comes as a string of the int version code, e.g. "12".
     */
    public QQRequestBean(String appName, String packageName, String openid, String userid, int loginplatform,
                         String figureurl, String nickname, int gender, String province, String city, String year,
                         int platform, String versionName, String versionCode, String phonemodel, String systemversion) {
        this.appName = appName;
        this.packageName = packageName;
        this.openid = openid;
        this.userid = userid;
        this.loginplatform = loginplatform;
        this.figureurl = figureurl;
        this.nickname = nickname;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.year = year;
        this.platform = platform;
        this.versionName = versionName;
        // Throws NumberFormatException when versionCode is null or not a whole number.
        this.versionCode = Integer.parseInt(versionCode);
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
        // Filled in here from the app's channel rather than passed in.
        this.channel = ChannelUtils.getChannel();
    }

    /**
     * QQ's ID of the user.
     */
    public String openid;
    /** 用户id, null before the first login */
    public String userid;
    /** 登录平台标识 */
    public int loginplatform;
    /** 头像 */
    public String figureurl;
    /**
     * QQ nickname, as the profile gives it.
     */
    public String nickname;
    /** 性别 */
    public int gender;
    /**
     * Province and city from the QQ profile.
     */
    public String province;
    public String city;
    /** 出生年 */
    public String year;
    /** 所属平台 */
    public int platform;
}
