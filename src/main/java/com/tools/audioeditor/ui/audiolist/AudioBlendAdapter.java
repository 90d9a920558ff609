/*
 * Shows the tracks picked for mixing in a draggable list and keeps a cached reference to the
 * longest one, found through the beans' natural ordering. The cache is computed when the adapter
 * is built and again on each row deletion. Dragging only reorders rows, so it leaves the longest
 * track unchanged.
 */
package com.tools.audioeditor.ui.audiolist;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;

import java.util.Collections;
import java.util.List;

/**
 * Audio to mix. The longest one is the base track, the other is mixed into it.
 */
public class AudioBlendAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {
    private AudioBean mLongestAudio;

    public AudioBlendAdapter(List<AudioBean> data) {
        super(R.layout.item_audio_merge, data);
        findLongestAudio(data);
    }

    /**
     * Compares by duration (AudioBean.compareTo); null for an empty list.
     */
    public void findLongestAudio(List<AudioBean> audioList) {
        // Collections.max throws on an empty list, hence the explicit check. On ties it keeps the
        // first maximum it meets.
        mLongestAudio = audioList == null || audioList.isEmpty() ? null : Collections.max(audioList);
    }

    public AudioBean getLongestAudio() {
        return mLongestAudio;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        helper.getView(R.id.delete).setOnClickListener(v -> {
            // The bound item is removed from the data list and the longest track is recomputed
            // before redrawing, so the base track always matches the visible rows.
            getData().remove(item);
            findLongestAudio(getData());
            notifyDataSetChanged();
        });
    }
}
