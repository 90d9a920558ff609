/*
 * Shows the tracks to merge in a draggable list; each row has name, duration, size and format text
 * and a delete button.
 */
package com.tools.audioeditor.ui.audiolist;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

/**
 * Audio to merge, in merge order; rows are dragged to reorder and can be deleted.
 */
public class AudioMergeAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {

    public AudioMergeAdapter(List<AudioBean> data) {
        super(R.layout.item_audio_merge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        helper.getView(R.id.delete).setOnClickListener(v -> {
            // Deleting removes the bound item by reference and redraws the whole list, so row
            // positions stay consistent without per-row notifications.
            getData().remove(item);
            notifyDataSetChanged();
        });
    }
}
