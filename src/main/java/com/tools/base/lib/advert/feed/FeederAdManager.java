/*
 * Entry point for loading a feed ad by ad position, configured ad type and container, with and
 * without a width and height. It keeps the context passed at construction.
 */
package com.tools.base.lib.advert.feed;

import android.content.Context;
import android.view.ViewGroup;

public class FeederAdManager {

    private Context mContext;
    private BaseFeederAd mFeederAdvert;

    public FeederAdManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 加载信息流广告 不显示间距格式
     *
     * @param adposition 广告位
     * @param adType     运营配置广告类型
     * @param adContainer    加载广告控件
     */
    public void loadFeederAd(String adposition, int adType, ViewGroup adContainer) {
    }

    /**
     * Same as the three-argument form, with propw and proph added as the ad width and height.
     */
    public void loadFeederAd(String adposition, int adType, ViewGroup adContainer,int propw,int proph) {
    }
}
