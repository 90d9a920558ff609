/*
 * Keeps the rate-weighted list of banner ad types for one context, picks a type from it with
 * getAdType, drops tried types with removeAdType, and builds banner sizes from the screen width.
 * loadBannerAd clears the container and stores it together with the layout params, and onError
 * later calls loadBannerAd again with a fresh pick on that same container. loadBannerAd therefore
 * has to run before onError, so that the stored container is set.
 */
package com.tools.base.lib.advert.banner;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

public class BannerAdManager {

    private BaseBannerAd mBannerAdvert;
    /**
     * Banner entries fetched with list id 1. removeAdType shrinks this list, so later picks by
     * getAdType only choose among the types still in it.
     */
    private List<AdTypeBean> mAdTypeList;
    private Context mContext;

    private ViewGroup adContainer;
    private FrameLayout.LayoutParams adParams;
    public BannerAdManager(Context context) {
        initAdTypeList();
        this.mContext = context;
    }

    private void initAdTypeList() {
        // 1 = banner ad list
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(1);
    }

    /**
     * Returns the type chosen by AdvertUtils.getAdvertByRate. It returns -1 when the list is null
     * or empty, or when no pick is made.
     */
    public int getAdType() {
        if(mAdTypeList != null && !mAdTypeList.isEmpty()) {
            AdTypeBean advertByRate = AdvertUtils.getAdvertByRate(mAdTypeList);
            if (advertByRate != null) return advertByRate.adType;
        }
        return -1;
    }

    public void removeAdType(int advertType) {
        if(mAdTypeList == null) return ;
        // Removing inside the for-each is only fine because the loop breaks right after it. Just
        // the first matching entry is removed.
        for (AdTypeBean adTypeBean : mAdTypeList) {
            if(advertType == adTypeBean.adType) {
                mAdTypeList.remove(adTypeBean);
                break;
            }
        }
    }

    public void loadBannerAd(int advertType,ViewGroup viewGroup, FrameLayout.LayoutParams params) {
        // Old views are cleared before the container and params are stored, because onError reuses
        // both.
        viewGroup.removeAllViews();
        this.adContainer = viewGroup;
        this.adParams = params;
    }

    public FrameLayout.LayoutParams getNormalBannerLayoutParams() {
        Point point = ScreenUtils.getScreenSize(mContext);
        // The height is the width divided by 6.4, rounded, so a 1080 px wide screen gives 1080 x
        // 169.
        return new FrameLayout.LayoutParams(point.x,Math.round(point.x/6.4f));
    }

    /**
     * margin is in dp on each side, so twice that amount is taken off. If dip2px gives 60
     * px, a 1080 px screen gives 1020 x 159.
     */
    public  FrameLayout.LayoutParams getMarginBannerLayoutParams(int margin) {
        int width = ScreenUtils.getScreenSize(mContext).x - DensityUtil.dip2px(mContext,margin*2);
        return new FrameLayout.LayoutParams(width,Math.round(width/6.4f));
    }

    public void release() {
        if(mBannerAdvert != null) mBannerAdvert.release();
    }

    /**
     * Retries with a new pick from the remaining list, using the container and params saved by the
     * last loadBannerAd call.
     */
    public void onError() {
        loadBannerAd(getAdType(),adContainer,adParams);
    }
}
