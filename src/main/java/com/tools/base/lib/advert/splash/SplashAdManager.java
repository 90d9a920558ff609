/*
 * Runs a splash screen's ad: it loads a weighted list of ad types once, picks a type by rate with
 * getAdType, and drops types that fail through removeAdType so a later pick tries another.
 * Lifecycle calls from the host activity are passed on to the current BaseSplashAd when one is
 * set. next() uses the canJump flag, so leaving the splash takes two calls.
 */
package com.tools.base.lib.advert.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.LoadAdListener;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.ui.activity.BaseSplashActivity;

import java.util.List;

public class SplashAdManager {
    /**
     * 去首页的方法控制的变量
     */
    public boolean canJump = false;
    public LoadAdListener mLoadListener;
    public BaseSplashAd mSplashAd;
    private BaseSplashActivity mActivity;
    private List<AdTypeBean> mAdTypeList;

    /**
     * The ad type list is fetched before the activity is stored, so it is ready as soon as the
     * manager exists.
     */
    public SplashAdManager(BaseSplashActivity activity) {
        initAdTypeList();
        mActivity = activity;
    }

    /**
     * 获得广告类型列表
     */
    public void initAdTypeList() {
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(0);
    }

    /**
     * 加载广告页
     *
     * @param adType
     * @param container
     * @param loadListener
     */
    public void loadSplashAd(int adType, ViewGroup container, LoadAdListener loadListener) {
        mLoadListener = loadListener;
    }

    /**
     * 按比例逻辑获得当前应该展示哪种广告类型，如果权重都是0则不加载广告
     *
     * @return
     */
    public int getAdType() {
        // -1 is the single no-ad signal, used both for an absent or empty list and when the rate
        // pick returns null.
        if (mAdTypeList == null || mAdTypeList.isEmpty()) {
            return -1;
        }
        AdTypeBean typeBean = AdvertUtils.getAdvertByRate(mAdTypeList);
        if (typeBean != null) {
            return typeBean.adType;
        }
        return -1;
    }

    /**
     * 在广告展示失败的回调里面去处当前加载失败的广告类型
     */
    public void removeAdType(int adType) {
        if (mAdTypeList == null) {
            return;
        }
        for (AdTypeBean type : mAdTypeList) {
            if (adType == type.adType) {
                // The immediate break ends the loop before the for-each iterator advances again,
                // which would otherwise throw ConcurrentModificationException. Only the first
                // entry with that type is removed.
                mAdTypeList.remove(type);
                break;
            }
        }
    }

    public void toHome() {
        if (mActivity != null) {
            mActivity.toHome();
        }
    }

    /**
     * onResume方法中的逻辑
     *
     * @param thisActivity
     */
    public void next(final Activity thisActivity) {
        // Nothing happens while no ad is set. For example, with canJump false, the first call only
        // sets it to true and the second call runs mSplashAd.toHome().
        if (mSplashAd == null) return;
        if (this.canJump) {
            mSplashAd.toHome();
        } else {
            this.canJump = true;
        }
    }


    public void onPause() {
        if (mSplashAd != null) mSplashAd.onPause();
    }


    public void onResume() {
        if (mSplashAd != null) mSplashAd.onResume();
    }


    public void onStop() {
        if (mSplashAd != null) {
            mSplashAd.onStop();
        }
    }


    public void onRestart() {
        if (mSplashAd != null) {
            mSplashAd.onRestart();
        }
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

}
