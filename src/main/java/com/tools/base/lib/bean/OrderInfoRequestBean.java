/*
 * Builds an order request. The caller supplies user, product, price, payment channel and login
 * platform, and the full constructor adds app and device details to the fields inherited from
 * BaseRequest.
 */
package com.tools.base.lib.bean;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.SystemUtil;

public class OrderInfoRequestBean extends BaseRequest {

    /**
     * Leaves every field at its default, null or 0, so each value must be set separately
     * afterwards.
     */
    public OrderInfoRequestBean() {
    }

    /**
     * App name, package, channel, version and device fields are read when the object is built, so
     * they reflect the app and device state at that moment.
     */
    public OrderInfoRequestBean(String userid, String openid, String productid, String productname, String presentprice, int payChannel, String loginplatform) {
        this.userid = userid;
        this.openid = openid;
        this.productid = productid;
        this.productname = productname;
        this.presentprice = presentprice;
        this.payChannel = payChannel;
        this.loginplatform = loginplatform;
        this.appName = AppUtils.getAppName();
        this.packageName = AppUtils.getPackageName();
        this.channel = ChannelUtils.getChannel();
        this.versionCode = AppUtils.getVersionCode(BaseApplication.getInstance());
        this.versionName = AppUtils.getVersionName(BaseApplication.getInstance());
        this.phonemodel = SystemUtil.getSystemModel();
        this.systemversion = SystemUtil.getSystemVersion();
    }

    /** 用户id */
    public String userid;
    /** 微信用户openid */
    public String openid;
    /** 包含会员信息的套餐id */
    public String productid;
    /** 会员套餐的名称 */
    public String productname;
    /** 实付金额 */
    public String presentprice;
    /** 支付方式 */
    public int payChannel;
    /** 登录平台标识 */
    public String loginplatform;
}
