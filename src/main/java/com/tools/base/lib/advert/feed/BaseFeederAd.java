/*
 * Base for one feed ad source. It stores an ad position string, the container, the context and the
 * FeederAdManager. Subclasses supply two load forms: one that takes only a container, and one that
 * also takes a width and a height.
 */
package com.tools.base.lib.advert.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseFeederAd implements IAdvertType {

    /**
     * Ad position string, which stays null until setAdposition is called.
     */
    private String adposition;//信息流广告位

    protected ViewGroup mAdContainer;
    protected FeederAdManager mManager;
    protected Context mContext;

    public void setFeederAdManager(FeederAdManager manager) {
        this.mManager = manager;
    }

    public String getAdposition() {
        return adposition;
    }

    public void setAdposition(String adposition) {
        this.adposition = adposition;
    }

    /**
     * 信息流广告加载 不显示间距格式
     *
     * @param mAdContainer 加载的控件容器
     */
    public abstract void loadFeederAd(ViewGroup mAdContainer);

    /**
     * 信息流广告加载 不显示间距格式
     *
     * @param mAdContainer 加载的控件容器
     * @param propw        广告宽度
     * @param proph        广告高度
     */
    public abstract void loadFeederAd(ViewGroup mAdContainer, int propw, int proph);

}
