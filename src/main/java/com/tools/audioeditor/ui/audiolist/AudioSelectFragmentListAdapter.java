/*
 * Binds AudioBean rows with a checkbox for the select fragment, and gathers the checked beans for
 * merging. Row layout and click handling match the search adapter, but without filtering.
 * Selection checks read the fragment's mFrom and mSelectList and pass the item to its clickItem.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.fragment.SelectAudioFragment;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频多选列表
 */

public class AudioSelectFragmentListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    private boolean isShowCheckbox = false;
    private SelectAudioFragment fragment;

    public AudioSelectFragmentListAdapter(SelectAudioFragment fragment, List<AudioBean> data, boolean isShowCheckbox) {
        super(R.layout.layout_audio_select, data);
        this.isShowCheckbox = isShowCheckbox;
        this.fragment = fragment;
    }

    /**
     * Compares by reference with the last bean in mData.
     */
    private boolean isLastItem(AudioBean audio) {
        if (audio == null || mData == null || mData.isEmpty()) {
            return false;
        }
        return audio == mData.get(mData.size() - 1);
    }

    /**
     * Returns null when there is no data. With hasOne true, it returns the checked beans even if
     * there are none. With hasOne false, at least two must be checked: 0 checked shows one toast
     * and returns null, 1 checked shows another toast and returns null, and 3 checked returns all
     * three.
     */
    public List<AudioBean> getSelectList(boolean hasOne) {
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        List<AudioBean> list = new ArrayList<>();
        for (AudioBean bean : mData) {
            if (bean.isChecked) {
                list.add(bean);
            }
        }
        if (!hasOne) {
            if (list.isEmpty()) {
                ToastUtils.showShort(mContext, R.string.select_merge_list);
                return null;
            } else if (list.size() <= 1) {
                ToastUtils.showShort(mContext, R.string.select_merge_more_2);
                return null;
            }
        }
        return list;
    }

    private void setLayoutParams(View cardView, int left, int top, int right, int bottom) {
        if (cardView == null)
            return;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
        if (params != null) {
            params.setMargins(left, top, right, bottom);
            cardView.setLayoutParams(params);
        }
    }

    /**
     * Returns -1 for empty data or an absent bean. indexOf compares with equals.
     */
    public int getPosition(AudioBean audioBean) {
        List<AudioBean> list = getData();
        if (list == null || list.isEmpty()) {
            return -1;
        }
        return list.indexOf(audioBean);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioBean item) {
        if (item == null)
            return;
        holder.setText(R.id.filename, item.fileName);
        holder.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));//时长
        holder.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        holder.setText(R.id.format, mContext.getString(R.string.form, item.format));//格式

        // Only the last row gets a 10dp bottom margin. Both branches set every margin because rows
        // are recycled.
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        AppCompatCheckBox checkBox = holder.itemView.findViewById(R.id.checkbox);
        if (isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setChecked(item.isChecked);
        checkBox.setOnClickListener(v -> {
            long time = TimeUtils.getMsFromTime(item.duration);//转化为毫秒
            if (time <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                item.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            // For mFrom 2 or 22, a non-VIP user may select only one item. A second check while
            // mSelectList is non-empty shows the dialog and clears the tick.
            if ((fragment.mFrom == 2
                    || fragment.mFrom == 22)
                    && !item.isChecked//选择的
                    && !AppApplication.getUserInfoManager().isVip()//不是VIP
                    && fragment.mSelectList.size() > 0) {//已经选中了一个
                DialogUtils.showNotVipDialog(mContext);
                item.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            // The box has already toggled, so its state is copied to the bean. Both are undone if
            // the fragment's clickItem returns false.
            item.isChecked = checkBox.isChecked();
            if (!fragment.clickItem(item)) {//没有选中的添加到选中
                item.isChecked = false;
                checkBox.setChecked(false);
            }

        });

    }
}
