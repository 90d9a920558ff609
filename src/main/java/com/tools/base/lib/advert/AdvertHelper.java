/*
 * Keeps the ad configuration in a process-wide singleton and answers which provider to use for
 * each ad kind and whether ads may show. setAdConfigBean stores a server config, splits its advert
 * lists by position and caches it under "key_ad_config". The cached copy is loaded when no config
 * arrives or when a lookup finds the splash list null. Providers are picked by a weighted random
 * draw in AdvertUtils.getAdvertByRate.
 */
package com.tools.base.lib.advert;

import android.text.TextUtils;
import android.util.Log;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ObjectUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  广告配置类
 */
public class AdvertHelper {
	private List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> mSplashAdBean; // 开屏广告
	private List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> mBannerAdBean; // banner
	private List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> mInterstitialAdBean;
	private AdConfigBean mConfigBean;
	public static final String AD_POSITION_SPLASH = "splash";
	public static final String AD_POSITION_BANNER = "banner";
	public static final String AD_POSITION_INTERSTITIAL = "interstitial";

	private static AdvertHelper mAdvertHelper;

	private AdvertHelper() {
	}

	/**
	 * Double-checked lazy creation: the lock is taken only while the instance is still null.
	 */
	public static AdvertHelper getInstance() {
		if (mAdvertHelper == null) {
			synchronized (AdvertHelper.class) {
				if (mAdvertHelper == null) {
					mAdvertHelper = new AdvertHelper();
				}
			}
		}
		return mAdvertHelper;
	}

	// advertType: 0 开屏, 1 banner, 2 插屏, 3 激励视频
	public List<AdTypeBean> getAdTypeList(int advertType) {
		if(mSplashAdBean == null || mSplashAdBean.isEmpty()) return null;
		List<AdTypeBean> list = new ArrayList<>();
		for (AdConfigBean.DataBean.AdvertListBean.AdvertsBean bean :
				mSplashAdBean) {
			switch (advertType) {
				case 0:
					if(bean.getShowrate() != 0){
						LogerUtils.d("广告商名称=======splash========" + bean.getAdvertname() + ", showRate=========" + bean.getShowrate());
						list.add(new AdTypeBean(bean.getAdverttype(), bean.getShowrate()));
					}
					break;
				case 2:
					if(bean.getInterstitalshowrate() != 0) {
						LogerUtils.d("广告商名称=======interstital========" + bean.getAdvertname() + ", showRate=========" + bean.getInterstitalshowrate());
						list.add(new AdTypeBean(bean.getAdverttype(), bean.getInterstitalshowrate()));
					}
					break;
				case 1:
					if(bean.getBannershowrate() != 0) {
						LogerUtils.d("广告商名称=======banner========" + bean.getAdvertname() + ", showRate=========" + bean.getBannershowrate());
						list.add(new AdTypeBean(bean.getAdverttype(),bean.getBannershowrate()));
					}
					break;
				case 3:
					if(bean.getRewardshowrate() != 0){
						LogerUtils.d("广告商名称=======reward========" + bean.getAdvertname() + ", showRate=========" + bean.getRewardshowrate());
						list.add(new AdTypeBean(bean.getAdverttype(),bean.getRewardshowrate()));
					}
					break;
			}
		}
		return list;
	}

	/**
	 * All four getters draw from the splash list; the kind index they pass picks which show rate
	 * is weighed.
	 */
	public int getSplashAdType() {
		return getAdTypeByAdverts(mSplashAdBean, 0);
	}

	public int getRewardsAdType() {
		return getAdTypeByAdverts(mSplashAdBean, 3);
	}

	public int getBannerAdType() {
		return getAdTypeByAdverts(mSplashAdBean, 1);
	}

	public int getInterstitialAdType() {
		return getAdTypeByAdverts(mSplashAdBean, 2);
	}

	/**
	 * Unlike getSplashAdType, this does not reload the cache, and it returns ADVERT_NONE instead
	 * of a default provider when nothing is drawn.
	 */
	public int getSplashAdTypeForFail(){
		if(mSplashAdBean == null) return AdConstant.ADVERT_NONE;
		AdConfigBean.DataBean.AdvertListBean.AdvertsBean advertsBean = AdvertUtils.getAdvertByRate(mSplashAdBean, 0);
		if(advertsBean != null) return advertsBean.getAdverttype();
		return AdConstant.ADVERT_NONE;
	}

	/**
	 * 根据advert type 获取对应类型
	 */
	private int getAdTypeByAdverts(List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> adverts, int type) {
		// A null list triggers one load of the cached config, after which the splash list is used.
		if (adverts == null) {
			loadLocalData();
			adverts = mSplashAdBean;
		}
		if (adverts != null) {
			AdConfigBean.DataBean.AdvertListBean.AdvertsBean advertsBean = AdvertUtils.getAdvertByRate(adverts, type);
			// Nothing is drawn when all rates are zero or the rate text fails to parse, and
			// ADVERT_TOUTUAO is then the default.
			return advertsBean == null ? AdConstant.ADVERT_TOUTUAO : advertsBean.getAdverttype();
		}
		return AdConstant.ADVERT_TOUTUAO;
	}

	public void setAdConfigBean(AdConfigBean configBean) {
		if (configBean == null) {
			loadLocalData();
		} else {
			mConfigBean = configBean;
			initData(configBean);
			ThreadUtils.startThread(() -> ObjectUtils.saveObject("key_ad_config", configBean)); // 缓存新数据
		}
	}

	/**
	 * 该渠道要求自动同步时间，且安装时间超过期限后才显示广告
	 */
	public boolean isShowAdWithHuaWeiChannel(String channel){
		// Only this channel is restricted. It needs AppUtils.isTimeAutomatic to hold, and
		// TimeUtils.afterTime must report the current date as later than the date
		// TimeUtils.addDate gives for the install time and 1.
		if(!TextUtils.equals(channel, "channel_zhihuiyun")) return true;
		if(!AppUtils.isTimeAutomatic(BaseApplication.getInstance())) {
			Log.d("ad_debug","不是自动同步时间================================");
			return false;
		}
		long appInstallTime = AppUtils.getAppInstallTime(BaseApplication.getInstance());
		String tempTime = TimeUtils.addDate(appInstallTime, 1);
		Log.d("ad_debug","tempTime===================="+tempTime);
		boolean b = TimeUtils.afterTime(DateUtils.getCurrentDate(), tempTime);
		if(!b) return false;
		return true;
	}

	public boolean isSplashAdShow() {
		return isShowAd();
	}

	/**
	 * 是否显示广告
	 */
	public boolean isShowAd() {
		String channel = ChannelUtils.getChannel();
		if (TextUtils.equals(channel, "channel_zhihuiyun")) { // 该渠道需额外判断是否可显示
			boolean showAdWithHuaWeiChannel = isShowAdWithHuaWeiChannel(channel);
			if (!showAdWithHuaWeiChannel) return false;
		}
		// A missing config or missing data counts as enabled, so ads show until a config arrives
		// whose showad value differs from AD_SWITCH_OPEN.
		return mConfigBean == null || mConfigBean.getData() == null || mConfigBean.getData().getShowad() == AdConstant.AD_SWITCH_OPEN;
	}

	/**
	 * 重置广告配置
	 */
	public void resetAdvertData() {
		initData(mConfigBean);
	}

	private void initData(AdConfigBean adConfigBean) {
		// Any missing level clears all three lists. Otherwise a position absent from the new
		// config keeps its previous list, and a repeated position keeps the last one seen.
		if (adConfigBean == null || adConfigBean.getData() == null || adConfigBean.getData().getAdvertList() == null) {
			mSplashAdBean = null;
			mBannerAdBean = null;
			mInterstitialAdBean = null;
			return;
		}
		for (AdConfigBean.DataBean.AdvertListBean advertListBean : adConfigBean.getData().getAdvertList()) {
			switch (advertListBean.getAdposition()) {
				case AD_POSITION_SPLASH:
					mSplashAdBean = new ArrayList<>(advertListBean.getAdverts());
					break;
				case AD_POSITION_BANNER:
					mBannerAdBean = new ArrayList<>(advertListBean.getAdverts());
					break;
				case AD_POSITION_INTERSTITIAL:
					mInterstitialAdBean = new ArrayList<>(advertListBean.getAdverts());
					break;
			}
		}
	}



	private void loadLocalData() {
		// The cached config may be null, which clears every list through initData.
		AdConfigBean adConfigBean = (AdConfigBean) ObjectUtils.getObject("key_ad_config");
		mConfigBean = adConfigBean;
		initData(adConfigBean);
	}
}
