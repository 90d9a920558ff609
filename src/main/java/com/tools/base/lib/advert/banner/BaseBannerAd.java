/*
 * Base for one banner ad source. It holds the context, the container the ad goes into and the
 * BannerAdManager it belongs to, and leaves both load forms (with and without layout params) and
 * release to subclasses.
 */
package com.tools.base.lib.advert.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseBannerAd implements IAdvertType {

    protected Context mContext;
    protected ViewGroup mAdContainer;
    protected BannerAdManager mManager;

    public void setBannerAdManager(BannerAdManager manager) {
        this.mManager = manager;
    }

    /**
     * 加载banner广告 不显示间距格式
     *
     * @param mAdContainer 加载广告控件
     */
    public abstract void loadBannerAd(ViewGroup mAdContainer);

    /**
     * 加载banner广告 显示间距格式
     *
     * @param mAdContainer 加载广告控件
     */
    public abstract void loadBannerAd(ViewGroup mAdContainer, FrameLayout.LayoutParams params);

    public abstract void release();
}
