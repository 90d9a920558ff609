/*
 * Binds each settings bean to the item_setting row, showing its icon resource and its title. All
 * other row behavior comes from the quick adapter base class.
 */
package com.tools.audioeditor.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.SettingItemBean;

import java.util.List;

/**
 * 设置列表
 */
public class SettingAdapter extends BaseQuickAdapter<SettingItemBean, BaseViewHolder> {

    public SettingAdapter(List<SettingItemBean> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingItemBean item) {
        helper.setImageResource(R.id.icon, item.icon);
        helper.setText(R.id.title, item.title);
    }
}
