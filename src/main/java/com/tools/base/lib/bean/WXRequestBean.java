/*
 * Carries the results of a WeChat authorisation to the server together with the request fields
 * inherited from BaseRequest. The constructor copies the eight caller values as given, with no
 * checks, and then reads the app and device values, so BaseApplication must already be created.
 */
package com.tools.base.lib.bean;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.SystemUtil;

/**
 * 微信登录请求. The common fields are filled from the running app and device.
 */
public class WXRequestBean extends BaseRequest {

    public WXRequestBean(String appId, String code, String openId, String accessToken, String unionId, int sex,
                         String province, String city) {
        this.appId = appId;
        this.code = code;
        this.openId = openId;
        this.accessToken = accessToken;
        this.unionId = unionId;
        this.sex = sex;
        this.province = province;
        this.city = city;
        // Each construction reads these values again. The channel is "" when the manifest declares
        // none.
        this.appName = AppUtils.getAppName();
        this.packageName = AppUtils.getPackageName();
        this.channel = ChannelUtils.getChannel();
        // Either getter quietly falls back, to 0 or null, when the package info cannot be read, so
        // the request is still built.
        this.versionCode = AppUtils.getVersionCode(BaseApplication.getInstance());
        this.versionName = AppUtils.getVersionName(BaseApplication.getInstance());
        this.phonemodel = SystemUtil.getSystemModel();
        this.systemversion = SystemUtil.getSystemVersion();
    }

    public String appId;
    /** 微信授权码 */
    public String code;
    public String openId;
    public String accessToken;
    public String unionId;
    public int sex;
    public String province;
    public String city;
}
