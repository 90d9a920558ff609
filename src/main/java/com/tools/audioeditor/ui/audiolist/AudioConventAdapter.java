/*
 * Shows the audio files queued for format conversion as cards with name, duration, size and
 * format. Each card has a delete icon that removes its item and refreshes the whole list. Only the
 * last card gets a 10dp bottom margin on top of the 10dp top and side margins shared by every
 * card.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

public class AudioConventAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {

    public AudioConventAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_convert, data);
    }

    /**
     * Identity check against the final element, so the check only holds for the instance actually
     * stored last.
     */
    private boolean isLastItem(AudioBean audio) {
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
     * indexOf uses equals; an empty list short-circuits to -1, the same value returned for an
     * absent item.
     */
    public int getPosition(AudioBean audioBean) {
        List<AudioBean> audios = getData();
        if (audios != null && !audios.isEmpty()) {
            return audios.indexOf(audioBean);
        } else
            return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        LogerUtils.d("adapter=============================");
        // The margin is set on every bind, because a recycled card may have been the last one
        // earlier and still carry a bottom margin.
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        AppCompatImageView deleteImg = helper.itemView.findViewById(R.id.delete);
        // A full notifyDataSetChanged after the removal lets the item now at the end be rebound
        // with its bottom margin.
        deleteImg.setOnClickListener(v -> {
            getData().remove(item);
            notifyDataSetChanged();
        });
    }
}
