/*
 * Request body for deleting an account, holding the login identity, the device details and the
 * user's reason.
 */
package com.tools.base.lib.bean;

import com.tools.base.lib.utils.ChannelUtils;

/**
 * 注销用户的请求
 */
public class DeleteUserInfoBean extends BaseRequest {

    /**
     * versionCode comes as a string of the int version code, e.g. "12".
     */
    public DeleteUserInfoBean(String appName, String packageName, String openid, int loginplatform, String userid,
                              String clientid, int platform, String versionName, String versionCode,
                              String phonemodel, String systemversion, String reason, String remark) {
        this.appName = appName;
        this.packageName = packageName;
        this.openid = openid;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.clientid = clientid;
        this.platform = platform;
        this.versionName = versionName;
        // Throws NumberFormatException when versionCode is null or not a whole number, so the
        // request is never built.
        this.versionCode = Integer.parseInt(versionCode);
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
        this.reason = reason;
        this.remark = remark;
        // The channel is not passed in; it is filled in here from the app's channel.
        this.channel = ChannelUtils.getChannel();
    }

    /**
     * Login platform's ID of the user.
     */
    public String openid;
    /** 登录平台标识 */
    public int loginplatform;
    /** 用户id */
    public String userid;
    /** 客户端id */
    public String clientid;
    /** 所属平台 */
    public int platform;
    /** 注销原因 */
    public String reason;
    /** 备注 */
    public String remark;
}
