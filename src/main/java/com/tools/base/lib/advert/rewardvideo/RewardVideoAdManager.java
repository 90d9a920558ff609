/*
 * Keeps the rate-weighted reward video types from list id 3 and lets a caller pick one with
 * getAdType and load it. onError retries with a new pick while the list still has entries.
 * Otherwise it shows a long toast with the reward_video_load_fail string. removeAdType is what
 * shrinks the list, so it decides when onError stops retrying.
 */
package com.tools.base.lib.advert.rewardvideo;

import android.content.Context;

import com.tools.base.lib.R;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.ToastUtils;

import java.util.List;

public class RewardVideoAdManager {

    private Context mContext;
    private BaseRewardVideoAd mRewardVideoAd;
    private List<AdTypeBean> mAdTypeList;

    public RewardVideoAdManager(Context context) {
        this.mContext = context;
        initAdTypeList();
    }

    private void initAdTypeList() {
        // 3 = reward video ad list
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(3);
    }

    public void removeAdType(int advertType) {
        if(mAdTypeList == null) return ;
        for (AdTypeBean adTypeBean : mAdTypeList) {
            if(advertType == adTypeBean.adType) {
                mAdTypeList.remove(adTypeBean);
                break;
            }
        }
    }

    /**
     * Returns -1 when nothing can be picked.
     */
    public  int getAdType() {
        if(mAdTypeList != null && !mAdTypeList.isEmpty()) {
            AdTypeBean advertByRate = AdvertUtils.getAdvertByRate(mAdTypeList);
            if (advertByRate != null) return advertByRate.adType;
        }
        return -1;
    }

    public void loadRewardVideoAd(int advertType) {
    }

    public void onError() {
        // Once removeAdType has emptied the list, no retry is attempted and the user sees the
        // toast instead.
        if(mAdTypeList != null && !mAdTypeList.isEmpty()) {
            loadRewardVideoAd(getAdType());
        } else {
            ToastUtils.showLong(mContext,mContext.getString(R.string.reward_video_load_fail));
        }
    }
}
