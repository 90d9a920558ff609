/*
 * Picks interstitial ad types by rate from list id 2 and loads the chosen one. The chosen type is
 * removed from the list before its ad is created, so each retry through onError draws from fewer
 * types. Once getAdType returns -1, no branch matches and loading stops. Only the Huawei type is
 * handled, and the context must be an Activity because it is cast for the load.
 */
package com.tools.base.lib.advert.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.AdConstant;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.huawei.HuaWeiInterstitialAdvert;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

public class InterstitialAdManager{

    private Context mContext;
    private List<AdTypeBean> mAdTypeList;
    private BaseInterstitialAd mInterstitialAdvert;

    public InterstitialAdManager(Context context) {
        this.mContext = context;
        initAdTypeList();
    }

    private void initAdTypeList() {
        // 2 = interstitial ad list
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(2);
    }

    public void removeAdType(int advertType) {
        if(mAdTypeList == null) return ;
        // Removal during the for-each only works because of the break right after it.
        for (AdTypeBean adTypeBean : mAdTypeList) {
            if(advertType == adTypeBean.adType) {
                mAdTypeList.remove(adTypeBean);
                break;
            }
        }
    }

    /**
     * Returns -1 when the list is null or empty, or when getAdvertByRate gives null.
     */
    public  int getAdType() {
        if(mAdTypeList != null && !mAdTypeList.isEmpty()) {
            AdTypeBean advertByRate = AdvertUtils.getAdvertByRate(mAdTypeList);
            if (advertByRate != null) return advertByRate.adType;
        }
        return -1;
    }

    public void loadInterstitialAd(int advertType,ViewGroup viewGroup) {
        // 1004 = Huawei interstitial
        if(advertType == AdConstant.ADVERT_HUAWEI) {
            LogerUtils.d("加载华为插屏广告========================");
            // Removing the type before the load means a failed Huawei load cannot pick Huawei
            // again through onError.
            removeAdType(advertType);
            mInterstitialAdvert = new HuaWeiInterstitialAdvert(mContext,this);
            mInterstitialAdvert.loadInterstitialAd((Activity) mContext,viewGroup);
        }
    }

    public void destoryInterstitialAd() {
        if(mInterstitialAdvert != null) {
            mInterstitialAdvert.destoryInterstitialAd();
        }
    }

    public void onError() {
        // Passes a null container. The Huawei path stores it but does not read it when loading.
        loadInterstitialAd(getAdType(),null);
    }
}
