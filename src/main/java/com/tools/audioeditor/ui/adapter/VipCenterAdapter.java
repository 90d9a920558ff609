/*
 * Lists VIP purchase plans as cards showing name, per-day price, current price and a
 * struck-through original price, with a highlighted background for the checked plan. Selection is
 * single: setItemChecked unchecks the previously stored plan, remembers the new one in mSelectItem
 * and rebinds all rows, and getCheckedItem returns it to the caller. Only the first card gets a
 * left margin; every card gets top, right and bottom margins of 10dp.
 */
package com.tools.audioeditor.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.bean.VipInfoBean;
import com.tools.base.lib.utils.DensityUtil;

import java.util.List;

public class VipCenterAdapter extends BaseItemDraggableAdapter<VipInfoBean, BaseViewHolder> {
    /**
     * The single selected plan; null until setItemChecked is first called.
     */
    private VipInfoBean mSelectItem;

    /**
     * Computed once per adapter from the application context, so it does not depend on when
     * mContext becomes available.
     */
    private final int margin = DensityUtil.dip2px(AppApplication.getInstance(), 10);

    public VipCenterAdapter(List<VipInfoBean> vipList) {
        super(R.layout.layout_vip_item, vipList);
    }

    public VipInfoBean getCheckedItem() {
        return mSelectItem;
    }

    /**
     * Out-of-range positions are ignored; in range, the plan is marked checked here because the
     * object overload does not set isChecked on the new plan.
     */
    public void setItemChecked(int position) {
        if (position >= 0 && position < mData.size()) {
            VipInfoBean vip = getItem(position);
            vip.isChecked = true;
            setItemChecked(vip);
        }
    }

    /**
     * Selecting a plan with the same productid as the current one returns early and skips the
     * rebind; otherwise the old plan is unchecked before the new one replaces it.
     */
    public void setItemChecked(VipInfoBean vipInfoBean) {
        if (mSelectItem != null) {
            if (mSelectItem.productid == vipInfoBean.productid)
                return;
            mSelectItem.isChecked = false;
        }
        mSelectItem = vipInfoBean;
        notifyDataSetChanged();
    }

    private boolean isLastItem(VipInfoBean vip) {
        if (vip != null && mData != null && !mData.isEmpty() &&
                vip == mData.get(mData.size() - 1))
            return true;
        return false;
    }

    private boolean isFirst(VipInfoBean vip) {
        if (vip != null && mData != null && !mData.isEmpty() &&
                vip == mData.get(0))
            return true;
        return false;
    }

    private void setLayoutParams(View v, int left, int top, int right, int bottom) {
        if (v != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                v.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfoBean item) {
        TextView betterTv = helper.itemView.findViewById(R.id.better);
        // Giving only the first card a left margin keeps a single 10dp gap between neighbours,
        // since each card already carries a right margin.
        if (isFirst(item)) {
            setLayoutParams(helper.itemView, margin, margin, margin, margin);
        } else {
            setLayoutParams(helper.itemView, 0, margin, margin, margin);
        }
        betterTv.setVisibility(item.isBetter ? View.VISIBLE : View.GONE);
        helper.setText(R.id.name, item.productname);
        helper.setText(R.id.dayPrice, mContext.getResources().getString(R.string.day_price, item.dayprice));
        // presentprice must not be empty, or substring(-1) throws; a single trailing "0" is
        // dropped, so "19.90" is shown as "19.9".
        String priceEnd = item.presentprice.substring(item.presentprice.length() - 1);
        helper.setText(R.id.price, TextUtils.equals(priceEnd, "0") ? item.presentprice.substring(0,
                item.presentprice.length() - 1) : item.presentprice);
        helper.setText(R.id.originalPrice, mContext.getResources().getString(R.string.original_price, item.originalprice));
        TextView originalPriceTv = helper.itemView.findViewById(R.id.originalPrice);
        // OR-ing in the flag keeps the view's existing paint flags while adding the
        // strike-through.
        originalPriceTv.setPaintFlags(originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        View layout = helper.itemView.findViewById(R.id.layout);
        // Set on every bind so a recycled view shows the checked state of the plan it now holds.
        layout.setBackground(item.isChecked ? mContext.getResources()
                .getDrawable(R.drawable.shape_vip_price_bg_checked) : mContext.getResources()
                .getDrawable(R.drawable.shape_vip_price_bg_normal));
    }
}
