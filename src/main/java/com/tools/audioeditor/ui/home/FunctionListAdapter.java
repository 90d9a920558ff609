/*
 * Binds each home-screen function card: background color, icon, name and description from a
 * FunctionBean.
 */
package com.tools.audioeditor.ui.home;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FunctionBean;

import java.util.List;

/**
 * 首页功能按钮
 */
public class FunctionListAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {

    public FunctionListAdapter(List<FunctionBean> data) {
        super(R.layout.item_function_list, data);
    }

    /**
     * item.background is a color resource resolved through ContextCompat, and the item layout's
     * root must be a CardView or the cast fails.
     */
    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        ((CardView) helper.itemView).setCardBackgroundColor(ContextCompat.getColor(mContext, item.background));
        helper.setImageResource(R.id.icon, item.icon);
        helper.setText(R.id.name, item.functionName);
        helper.setText(R.id.describe, item.describe);
    }
}
