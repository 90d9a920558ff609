/*
 * Builds the ordered list of rows for the settings screen, each a SettingItemBean pairing a TYPE_
 * constant with an icon and a label read from the application context. getSettingList is static
 * and makes a new list on every call, so callers may change the result freely. The order of the
 * rows is fixed by the add calls, and the build channel from ChannelUtils decides whether the
 * scoring row is included.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingRepository extends AbsRepository {

    /**
     * Type codes carried by each SettingItemBean so a row can be identified when it is handled;
     * the values are distinct integers from 0 to 9.
     */
    public static final int TYPE_ADVERT = 0;

    public static final int TYPE_ADD_QQ_GROUP = 1;
    public static final int TYPE_TO_SCORE = 2;
    public static final int TYPE_UPDATA = 3;
    public static final int TYPE_ABOUT = 4;
    public static final int TYPE_VIP = 5;
    public static final int TYPE_TASK = 6;
    public static final int TYPE_WX_ACCOUNT = 7;
    public static final int TYPE_QUESTION = 8;
    public static final int TYPE_SPECIAL = 9;

    public static List<SettingItemBean> getSettingList() {
        List<SettingItemBean> list = new ArrayList<>();
        Context context = AppApplication.getInstance();

        SettingItemBean vipItem = new SettingItemBean(TYPE_VIP, R.drawable.icon_vip_center, context.getString(R.string.vip_center));

        String channel = ChannelUtils.getChannel();

        if (!TextUtils.equals(channel, "channel_zhihuiyun") && AdvertHelper.getInstance().isShowAd()) {
            AppApplication.getUserInfoManager().isVip();
        }

        SettingItemBean questionItem = new SettingItemBean(TYPE_QUESTION, R.drawable.icon_setting_question, context.getString(R.string.question));
        SettingItemBean qqGroupItem = new SettingItemBean(TYPE_ADD_QQ_GROUP, R.drawable.icon_add_qq, context.getString(R.string.add_qq_group));
        SettingItemBean wxAccountItem = new SettingItemBean(TYPE_WX_ACCOUNT, R.drawable.icon_wx_account, context.getString(R.string.add_wx_account));
        SettingItemBean scoreItem = new SettingItemBean(TYPE_TO_SCORE, R.drawable.icon_discuss_bg, context.getString(R.string.to_scroe));

        SettingItemBean aboutItem = new SettingItemBean(TYPE_ABOUT, R.drawable.icon_about, context.getString(R.string.about));

        // The resulting order is VIP, question, QQ group, WeChat account, score (when present),
        // about; for example, a channel_honor build gets five rows and any other channel gets six.
        list.add(vipItem);
        list.add(questionItem);

        list.add(qqGroupItem);
        list.add(wxAccountItem);

        // The scoring row is left out only for channel_honor; any other channel value, including
        // null, keeps it, because TextUtils.equals returns false when one side is null.
        if (!TextUtils.equals(channel, "channel_honor")) {
            list.add(scoreItem);
        }
        list.add(aboutItem);
        return list;
    }

}
