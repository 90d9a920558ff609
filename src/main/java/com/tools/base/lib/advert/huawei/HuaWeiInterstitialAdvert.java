/*
 * Loads a Huawei HMS interstitial ad and shows it as soon as the SDK reports it loaded. The
 * two-argument load saves the container and hands off to the three-argument one, which builds the
 * InterstitialAd, sets its ad id, builds AdParam with a bidding entry, starts loading and attaches
 * a listener. On failure the listener calls the owning InterstitialAdManager's onError. The
 * manager removed the Huawei type before creating this object, so the retry picks a different
 * type.
 */
package com.tools.base.lib.advert.huawei;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingParam;
import com.huawei.hms.ads.InterstitialAd;
import com.tools.base.lib.advert.AdConstant;
import com.tools.base.lib.advert.interstitial.BaseInterstitialAd;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;

public class HuaWeiInterstitialAdvert extends BaseInterstitialAd {

    private InterstitialAd interstitialAd;

    public HuaWeiInterstitialAdvert(Context context, InterstitialAdManager manager) {
        this.mContext = context;
        this.mManager = manager;
    }

    /**
     * 加载插屏广告
     * @param mAdContainer 广告容器
     */
    @Override
    public void loadInterstitialAd(Activity activity,ViewGroup mAdContainer) {
        this.mAdContainer = mAdContainer;
        loadInterstitialAd(activity,mAdContainer,"YOUR_HUAWEI_INTERSTITIAL_AD_ID");
    }

    /**
     * 加载插屏广告
     * @param adId 广告位ID
     */
    @Override
    public void loadInterstitialAd(final Activity activity,ViewGroup mAdContainer, String adId) {
        // A new InterstitialAd is created on each call and replaces any earlier one held in the
        // field.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdId("YOUR_HUAWEI_INTERSTITIAL_AD_ID");
        //广告加载参数设置
        AdParam.Builder builder = new AdParam.Builder();
        builder.addBiddingParamMap("YOUR_HUAWEI_INTERSTITIAL_AD_ID", new BiddingParam());
        interstitialAd.loadAd(builder.build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // Hands control back to the manager passed to the constructor, so it can try the
                // next configured type.
                mManager.onError();
                Log.d("AdDebug","华为插屏广告请求失败======code======"+errorCode);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeave() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown with mContext cast to Activity, not with the activity passed to
                // load. The context given at construction must therefore be an Activity.
                if(interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show((Activity) mContext);
                }
            }

            @Override
            public void onAdImpression() {
                //广告曝光回调
            }
        });
    }

    @Override
    public void destoryInterstitialAd() {
        // Only clears the field. Because onAdLoaded checks this field for null, a load that
        // finishes after destroy is not shown.
        if(interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public int getAdvertType() {
        // InterstitialAdManager compares this value with the type it picked.
        return AdConstant.ADVERT_HUAWEI;
    }
}
