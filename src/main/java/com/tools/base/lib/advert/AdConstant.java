/*
 * Holds the app ids and placement ids for the ad networks, the numeric codes that name a provider,
 * and the values of the server's ad on/off switch.
 */
package com.tools.base.lib.advert;

public class AdConstant {

    public static final String APP_ID_TOUTIAO = "YOUR_TOUTIAO_APP_ID";
    public static final String APP_ID_GDT = "YOUR_GDT_APP_ID";
    public static final String APP_ID_HUAWEI = "YOUR_HUAWEI_APP_ID";

    public static final String POS_ID_SPLASH_TOUTIAO = "YOUR_TOUTIAO_SPLASH_POS_ID";
    public static final String POS_ID_SPLASH_TOUTIAO_2 = "YOUR_TOUTIAO_SPLASH_POS_ID_2";
    public static final String POS_ID_INTERSTITIAL_TOUTIAO = "YOUR_TOUTIAO_INTERSTITIAL_POS_ID";
    public static final String POS_ID_INTERSTITIAL_SAVE_TOUTIAO = "YOUR_TOUTIAO_INTERSTITIAL_SAVE_POS_ID";
    public static final String POS_ID_INTERSTITIAL_HUAWEI = "YOUR_HUAWEI_INTERSTITIAL_POS_ID";
    public static final String POS_ID_REWARD_TOUTIAO = "YOUR_TOUTIAO_REWARD_POS_ID";
    public static final String POS_ID_BANNER_TOUTIAO_320_50 = "YOUR_TOUTIAO_BANNER_POS_ID"; // 横幅
    public static final String POS_ID_FEED_TOUTIAO = ""; // 在今日头条中心创建信息流广告位

    public static final String POS_ID_REWARD_GDT = "YOUR_GDT_REWARD_POS_ID";
    public static final String POS_ID_FEED_GDT_SETTING = "YOUR_GDT_FEED_SETTING_POS_ID";
    public static final String POS_ID_FEED_GDT = "YOUR_GDT_FEED_POS_ID";
    public static final String POS_ID_INTERSTITIAL = "YOUR_GDT_INTERSTITIAL_POS_ID";
    public static final String POS_ID_SPLASH_HUAWEI = "YOUR_HUAWEI_SPLASH_POS_ID"; // 开屏
    public static final String POSITION_ID_SPLASH = "YOUR_GDT_SPLASH_POS_ID"; // 开屏坑位
    public static final String POS_ID_HOME_BANNER = "YOUR_GDT_HOME_BANNER_POS_ID"; // 首页Banner
    public static final String POS_ID_SELECT_BANNER = "YOUR_GDT_SELECT_BANNER_POS_ID";

    public static class AdvertPosition {
        public static final String AD_POSITION_HONE_LIST = "home_list_ad";
        public static final String AD_POSITION_HONE_BANNER = "home_banner_ad";
    }

    /**
     * These codes are compared with the advert type each configured provider carries. AdvertHelper
     * falls back to ADVERT_TOUTUAO when no provider is drawn.
     */
    public static final int ADVERT_TOUTUAO = 1001; // 头条
    public static final int ADVERT_BAIDU = 1002; // 百度
    public static final int ADVERT_GDT = 1000; // 广点通
    public static final int ADVERT_SELF = 1003; // 自己封装的广告
    public static final int ADVERT_HUAWEI  = 1004; // 华为
    /**
     * Returned by AdvertHelper.getSplashAdTypeForFail when no provider can be chosen.
     */
    public static final int ADVERT_NONE = -1; // 无广告

    /**
     * Compared with the config's showad value in AdvertHelper.isShowAd. Only 0 enables ads; any
     * other value, including 1, turns them off.
     */
    public static final int AD_SWITCH_OPEN = 0; // 广告开关开
    public static final int AD_SWITCH_CLOSE = 1; // 广告开关关

}
