/*
 * Binds AudioBean rows with a checkbox for the search screen and filters them by a query. The
 * query is matched against each file name and its pinyin spellings. A list of pinyin sets is kept
 * index-aligned with the full data, and the filter snapshots that full data into mOriginalValues.
 * publishResults replaces the shown list with the matches. A checkbox click checks the duration
 * and the VIP limit before passing the item to the activity's clickItem.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.pinying.PinYin4j;
import com.tools.audioeditor.ui.activity.SearchAudioActivity;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 音频多选列表
 */

public class AudioSearchListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> implements Filterable {

    /**
     * Value of maxMatch meaning no limit on the number of matches.
     */
    public static final int ALL = -1;//全部显示

    private ArrayFilter mFilter;
    /**
     * Full unfiltered list. It stays null until the first filter call after construction or
     * setNewData.
     */
    private ArrayList<AudioBean> mOriginalValues;//存储原始数据
    /**
     * Entry i holds the pinyin spellings of item i's file name, and the filter reads it by the
     * same index as mOriginalValues.
     */
    private List<Set<String>> pinyinList;
    private final Object mLock = new Object();
    /**
     * When positive, the search stops scanning once the match count reaches this value.
     */
    private int maxMatch = ALL;//最大匹配个数，小于0代表不限制,全部显示

    private boolean isShowCheckbox = false;
    private SearchAudioActivity audioActivity;

    public AudioSearchListAdapter(SearchAudioActivity activity, List<AudioBean> data, boolean isShowCheckbox) {
        super(R.layout.layout_audio_select, data);
        this.isShowCheckbox = isShowCheckbox;
        this.audioActivity = activity;
        // Pinyin is computed once here for the initial data, not on each search.
        pinyinList = getHanziSpellList(data);
    }

    @Override
    public void setNewData(List<AudioBean> data) {
        // The pinyin list is rebuilt before the data is swapped, so its indexes line up with the
        // new list, and the next filter call takes the new list as its full list.
        pinyinList = getHanziSpellList(data);
        mOriginalValues = null;
        super.setNewData(data);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one pinyin set per element, in
     * array order.
     */
    private List<Set<String>> getHanziSpellList(AudioBean[] list) {
        if (list == null || list.length <= 0) {
            return null;
        }
        List<Set<String>> mPinyinList = new ArrayList<>();
        PinYin4j pinYin4j = new PinYin4j();
        for (int i = 0; i < list.length; i++) {
            mPinyinList.add(pinYin4j.getPinyin(list[i].fileName));
        }
        return mPinyinList;
    }

    /**
     * Returns null for a null or empty list. Null items are skipped, so only non-null beans get a
     * set.
     */
    private List<Set<String>> getHanziSpellList(List<AudioBean> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<Set<String>> mPinyinList = new ArrayList<>();
        PinYin4j pinYin4j = new PinYin4j();
        for (int i = 0; i < list.size(); i++) {
            AudioBean item = list.get(i);
            if (item == null)
                continue;
            mPinyinList.add(pinYin4j.getPinyin(item.fileName));
        }
        return mPinyinList;
    }


    /**
     * 自定义一个过滤器
     */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The full list is captured on the first filter call after new data. Later calls
            // replace mData with the results, so this copy is what restores the whole list when
            // the query is cleared.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mData);
                }
            }

            // An empty or null query restores a copy of the full list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<AudioBean> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is a case-insensitive substring test, not a prefix test. For example,
                // "ong" matches "Song.mp3".
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<AudioBean> values = mOriginalValues;
                int count = values.size();
                // The loop can add the same bean once per pinyin spelling, so a set removes
                // duplicates. Because it is a HashSet, the result order need not follow the list
                // order.
                Set<AudioBean> matches = new HashSet<>(count);

                for (int i = 0; i < count; i++) {
                    AudioBean audioBean = values.get(i);
                    String value = audioBean.fileName.toLowerCase();
                    Set<String> pinyinSet = pinyinList.get(i);
                    for (String pinyin : pinyinSet) {
                        if (pinyin.toString().toLowerCase().contains(prefixString)) {
                            matches.add(audioBean);
                            continue;
                        }
                        if (value.contains(prefixString)) {
                            matches.add(audioBean);
                        }
                    }
                    // For example, with maxMatch 5 the loop breaks right after the item that
                    // brings the match count to 5.
                    if (maxMatch > 0) {
                        if (matches.size() > maxMatch - 1) {
                            break;
                        }
                    }
                }
                LogerUtils.d("搜索结果=======================" + matches.size());
                List<AudioBean> newValues = Set2List(matches);
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            //noinspection unchecked
            mData = (List<AudioBean>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the list into a new HashSet, which drops duplicates and does not keep order.
     */
    public <T> Set<T> List2Set(List<T> list) {
        return new HashSet<T>(list);
    }

    public <T> List<T> Set2List(Set<T> set) {
        return new ArrayList<T>(set);
    }


    /**
     * Compares by reference with the last element of the list currently shown, which may be a
     * filtered list.
     */
    private boolean isLastItem(AudioBean audio) {
        if (audio == null || mData == null || mData.isEmpty()) {
            return false;
        }
        return audio == mData.get(mData.size() - 1);
    }


    /**
     * Does nothing when the view or its layout params are null. It casts the params to
     * RecyclerView.LayoutParams.
     */
    private void setLayoutParams(View cardView, int left, int top, int right, int bottom) {
        if (cardView == null)
            return;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
        if (params != null) {
            params.setMargins(left, top, right, bottom);
            cardView.setLayoutParams(params);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioBean item) {
        if (item == null)
            return;
        holder.setText(R.id.filename, item.fileName);
        holder.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));//时长
        holder.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        holder.setText(R.id.format, mContext.getString(R.string.form, item.format));//格式

        // Rows are recycled, so both branches set all four margins. Only the last row gets a 10dp
        // bottom margin; the others rely on the 10dp top margin for spacing.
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
        // Set before the click listener is attached, so a recycled view shows this item's state.
        checkBox.setChecked(item.isChecked);
        checkBox.setOnClickListener(v -> {
            // The stored duration string is turned back into milliseconds. A value of 0 or less
            // refuses the selection.
            long time = TimeUtils.getMsFromTime(item.duration);//转化为毫秒
            if (time <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                item.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            // For from 2 or 22, a non-VIP user may select only one item. Checking a new item while
            // mSelectList already holds one shows the dialog and undoes the tick. !item.isChecked
            // is the state before this click.
            if ((audioActivity.from == 2
                    || audioActivity.from == 22)
                    && !item.isChecked//选择的
                    && !AppApplication.getUserInfoManager().isVip()//不是VIP
                    && audioActivity.mSelectList.size() > 0) {//已经选中了一个
                DialogUtils.showNotVipDialog(mContext);
                item.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            // The click has already toggled the box, so its state is copied to the item. Both are
            // reset if the activity's clickItem returns false.
            item.isChecked = checkBox.isChecked();
            if (!audioActivity.clickItem(item)) {//没有选中的添加到选中
                item.isChecked = false;
                checkBox.setChecked(false);
            }

        });

    }
}
