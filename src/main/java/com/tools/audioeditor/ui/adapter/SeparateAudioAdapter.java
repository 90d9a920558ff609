/*
 * Shows the local media files picked for separation as cards with album art, name, formatted
 * duration, size and MIME type. Each card has a delete icon that removes its entry from the
 * adapter's list and rebinds every row. Card margins follow one rule: 10dp on the top, left and
 * right, and also at the bottom only for the last entry.
 */
package com.tools.audioeditor.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.R;
import com.tools.audioeditor.glide.GlideEngine;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;

import java.util.List;

public class SeparateAudioAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public SeparateAudioAdapter(List<LocalMedia> data) {
        super(R.layout.layout_item_separate, data);
    }

    /**
     * Reference comparison against the current last element; an equal but distinct LocalMedia is
     * not treated as last.
     */
    private boolean isLastItem(LocalMedia audio) {
        if (audio != null && mData != null && !mData.isEmpty() &&
                audio == mData.get(mData.size() - 1))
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

    /**
     * Returns -1 for an empty list or an absent item, otherwise the first index whose element
     * equals media.
     */
    public int getPosition(LocalMedia media) {
        List<LocalMedia> audios = getData();
        if (audios != null && !audios.isEmpty()) {
            return audios.indexOf(media);
        } else
            return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        // Cover art is loaded from the file's own path into the icon view.
        GlideEngine.createGlideEngine().loadAlbumCover(mContext, item.getPath(),
                helper.itemView.findViewById(R.id.icon));
        helper.setText(R.id.filename, item.getFileName());
        helper.setText(R.id.duration, mContext.getString(R.string.duration,
                TimeUtils.formatTimeForLong(item.getDuration())));
        helper.setText(R.id.filesize, mContext.getString(R.string.size,
                FileUtils.formatFileSize(mContext, item.getSize())));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.getMimeType()));
        // Reapplied on every bind because recycled views keep the margins of whatever row they
        // showed before.
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        AppCompatImageView deleteImg = helper.itemView.findViewById(R.id.delete);
        // remove(Object) drops the first matching entry, and the full refresh rebinds all rows so
        // the new last card picks up its bottom margin.
        deleteImg.setOnClickListener(v -> {
            getData().remove(item);
            notifyDataSetChanged();
        });
    }
}
