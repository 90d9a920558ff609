/*
 * Base for one reward video ad source. It holds the context and the RewardVideoAdManager it
 * belongs to, and leaves loading with a given context to subclasses.
 */
package com.tools.base.lib.advert.rewardvideo;

import android.content.Context;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseRewardVideoAd implements IAdvertType {

    protected Context mContext;
    protected RewardVideoAdManager mManager;

    public void setRewardVideoAdManager(RewardVideoAdManager manager) {
        this.mManager = manager;
    }

    /**
     * 加载视频广告
     * @param context 上下文
     */
    public abstract void loadRewardVideoAd(Context context);

}
