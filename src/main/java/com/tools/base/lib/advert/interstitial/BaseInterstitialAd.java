/*
 * Base for one interstitial ad source. It holds the context, the container and the
 * InterstitialAdManager, and declares load with and without an explicit ad id, plus a destroy
 * step.
 */
package com.tools.base.lib.advert.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseInterstitialAd implements IAdvertType {

    protected Context mContext;
    protected ViewGroup mAdContainer;
    protected InterstitialAdManager mManager;

    public void setInterstitialAdManager(InterstitialAdManager manager) {
        this.mManager = manager;
    }

    public abstract void loadInterstitialAd(Activity activity,ViewGroup mAdContainer);
    public abstract void loadInterstitialAd(Activity activity,ViewGroup mAdContainer,String adId);
    public abstract void destoryInterstitialAd();

}
