/*
 * Request body for fetching a user's membership. It holds the login identity and fills the
 * version, channel and device fields itself.
 */
package com.tools.base.lib.bean;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.SystemUtil;

/**
 * 查询会员信息的请求. The common fields not passed in are filled from the running app and device.
 */
public class MemberRequest extends BaseRequest {

    public MemberRequest(String appName, String packageName, String openid, int loginplatform, String userid, int platform) {
        this.appName = appName;
        this.packageName = packageName;
        this.openid = openid;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.platform = platform;
        this.channel = ChannelUtils.getChannel();
        // BaseApplication.getInstance() is set in the application's onCreate, so this request must
        // be built after that.
        this.versionCode = AppUtils.getVersionCode(BaseApplication.getInstance());
        this.versionName = AppUtils.getVersionName(BaseApplication.getInstance());
        // Device model and OS version are read from the running device.
        this.phonemodel = SystemUtil.getSystemModel();
        this.systemversion = SystemUtil.getSystemVersion();
    }

    /**
     * Login platform's ID of the user.
     */
    public String openid;
    /** 登录平台标识 */
    public int loginplatform;
    /** 用户id */
    public String userid;
    /** 所属平台 */
    public int platform;
}
