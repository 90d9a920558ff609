/*
 * Loads reward and interstitial ads and picks an ad provider at random. Weighted picks join the
 * show rates into a ":"-separated string. getPositionByRate then draws a 1-based position from
 * that string, which the callers turn into a list index.
 */
package com.tools.base.lib.advert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.advert.rewardvideo.RewardVideoAdManager;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.ChannelUtils;

import java.util.List;
import java.util.Random;

/**
 * 应用内广告通用工具类
 */
public class AdvertUtils {

	public static void loadRewardAd(Context context) {
		RewardVideoAdManager videoAdManager = new RewardVideoAdManager(context);
		videoAdManager.loadRewardVideoAd(videoAdManager.getAdType());
	}

	/**
	 * False only for the one channel that AdvertHelper also restricts.
	 */
	public static boolean adCanDirectDownload() {
		String channel = ChannelUtils.getChannel();
		if(TextUtils.equals(channel,"channel_zhihuiyun")) return false;
		return true;
	}

	public static int getAdType() {
		// nextInt(2) gives 0 or 1, so each provider constant is returned about half the time.
		int value = new Random().nextInt(2) + 1; // (0~1)+1得到1~2
		return value == 1 ? AdConstant.ADVERT_GDT : AdConstant.ADVERT_TOUTUAO;
	}

	/**
	 * 加载插入广告
	 */
	public static InterstitialAdManager loadInterstitialAd(Activity activity) {
		// Returns null when ads are switched off, so callers must check before using the manager.
		if (AdvertHelper.getInstance().isShowAd()) {
			InterstitialAdManager interstitialAdManager = new InterstitialAdManager(activity);
			interstitialAdManager.loadInterstitialAd(interstitialAdManager.getAdType(), null);
			return interstitialAdManager;
		}
		return null;
	}

	public static AdTypeBean getAdvertByRate(List<AdTypeBean> list) {
		String rateStr = null;
		for (AdTypeBean adTypeBean :
				list) {
			rateStr = TextUtils.isEmpty(rateStr) ?  adTypeBean.showRate + "" : rateStr + ":" + adTypeBean.showRate;
		}

		int position = getPositionByRate(rateStr, list.size());
		if (position == -1) {
			return null;
		}
		// Position 0, which comes from a parse failure, fails this check and gives null, the same
		// as -1.
		if (position - 1 >= 0 && position - 1 < list.size())
			return list.get(position - 1);
		return null;
	}
	/**
	 * 按各广告商在指定类型下的展示比例随机选出一个广告商
	 * type: 0 开屏, 1 banner, 2 插屏, 3 激励视频
	 *
	 * @return 未选中时返回 null
	 */
	public static AdConfigBean.DataBean.AdvertListBean.AdvertsBean getAdvertByRate(List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> adverts, int type) {
		if (adverts == null || adverts.isEmpty()) return null;
		String rateStr = null;
		for (AdConfigBean.DataBean.AdvertListBean.AdvertsBean advertsBean :
				adverts) {
			// The type picks which of the four show rates is weighed, and positions in the joined
			// string follow the list order.
			switch (type) {
				case 0:
					rateStr = TextUtils.isEmpty(rateStr) ? advertsBean.getShowrate() + "" : rateStr + ":" + advertsBean.getShowrate();
					break;
				case 2:
					rateStr = TextUtils.isEmpty(rateStr) ? advertsBean.getInterstitalshowrate() + "" : rateStr + ":" + advertsBean.getInterstitalshowrate();
					break;
				case 1:
					rateStr = TextUtils.isEmpty(rateStr) ? advertsBean.getBannershowrate() + "" : rateStr + ":" + advertsBean.getBannershowrate();
					break;
				case 3:
					rateStr = TextUtils.isEmpty(rateStr) ? advertsBean.getRewardshowrate() + "" : rateStr + ":" + advertsBean.getRewardshowrate();
					break;
			}
		}
		int position = getPositionByRate(rateStr, adverts.size());
		if (position == -1) {
			return null;
		}
		if (position - 1 >= 0 && position - 1 < adverts.size())
			return adverts.get(position - 1);
		return null;
	}

	/**
	 * 根据以":"拼接的rate配置按权重随机抽取，返回对应的position
	 * rate字符串中下标为index的值，对应position为index + 1
	 *
	 * @return 权重总和为0时返回-1，解析失败时返回0
	 */
	private static int getPositionByRate(String rate, int count) {
		int position = 0;
		int sum = 0;
		try {
			String[] split = rate.split(":");
			// Only the first min(count, field count) weights take part in the draw.
			count = split.length > count ? count : split.length;
			for (int i = 0; i < count; i++) {
				sum += Integer.parseInt(split[i]);
			}
			if (sum == 0) {
				return -1;
			}
			// iRange runs from 1 to sum. With "3:0:7" the sum is 10: a draw of 1 to 3 stops at
			// position 1, and 4 to 10 passes the running total of 3 twice and stops at position 3,
			// so a zero weight is never picked.
			int iRange = (new Random().nextInt(sum)) + 1; // 随机返回介于0和指定值之间的 int 值（该值包含 0 而不包含指定值）
			for (int i = 0; i < count; i++) {
				int sum2 = 0;
				for (int j = 0; j <= i; j++) {
					sum2 += Integer.parseInt(split[j]);
				}
				if (iRange <= sum2) {
					position = i + 1;
					break;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return position;
	}
}
