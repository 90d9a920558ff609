/*
 * Binds audio tracks produced by separation into cards in a RecyclerView, each with a type label,
 * file details and a save button that passes the track's file path to the owning activity's save
 * dialog. The host activity reads back the tracks whose isChecked flag is set through
 * getSelectList, which can also insist on at least two checked tracks. Every card gets a 10dp
 * margin on the top, left and right, and the last card also gets one at the bottom.
 */
package com.tools.audioeditor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioSeparationBackgroundAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    /**
     * Held so each card's save button can call showSaveDialog on the activity that created this
     * adapter.
     */
    private AudioBackgroundActivity activity;

    public AudioSeparationBackgroundAdapter(AudioBackgroundActivity activity, List<AudioBean> data) {
        super(R.layout.layout_audio_separateion_bg, data);
        this.activity = activity;

    }

    /**
     * Compares by reference (==), so only the exact object at the end of the list counts as last,
     * not an equal copy.
     */
    private boolean isLastItem(AudioBean audio) {
        if (audio != null && mData != null && !mData.isEmpty() &&
                audio == mData.get(mData.size() - 1))
            return true;
        return false;
    }

    /**
     * Returns null when the list is null or empty, whatever isNoAudio is; when isNoAudio is true,
     * the checked tracks are returned even if there are none.
     */
    public List<AudioBean> getSelectList(boolean isNoAudio) {
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> audioList = new ArrayList<>();
            for (AudioBean audio : mData) {
                if (audio.isChecked)
                    audioList.add(audio);
            }
            // Unless isNoAudio is set, at least two tracks must be checked: for example, 3 tracks
            // with 1 checked shows the select_merge_more_2 toast and returns null.
            if (!isNoAudio) {
                if (audioList.isEmpty()) {
                    ToastUtils.showShort(mContext, R.string.select_merge_list);
                    return null;
                } else {
                    if (audioList.size() <= 1) {
                        ToastUtils.showShort(mContext, R.string.select_merge_more_2);
                        return null;
                    }
                }
            }
            return audioList;
        }
        return null;
    }

    /**
     * Casts to RecyclerView.LayoutParams, so v must be a direct child of the RecyclerView; a view
     * with no layout params is left untouched.
     */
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
     * indexOf matches with equals and gives -1 when the item is absent, as it does for an empty
     * list.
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
        String audioType = "";
        // separationType must not be null, because a switch on a null String throws
        // NullPointerException; only "accomp" and "vocals" get a label, and every other type
        // leaves the label empty.
        switch (item.separationType) {
            case "accomp":
                audioType = mContext.getString(R.string.audio_accomp);
                break;
            case "vocals":
                audioType = mContext.getString(R.string.audio_vocals);
                break;
            case "bass":
                break;
            case "drums":
                break;
            case "violin":
                break;
            case "piano":
                break;
            case "guitar":
                break;
        }
        helper.setText(R.id.type, audioType);
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        TextView saveTv = helper.itemView.findViewById(R.id.save);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
                R.color.white, 5, saveTv);

        // Captures this row's item, so the dialog receives the path of the track that was bound
        // here.
        saveTv.setOnClickListener(v -> {
            activity.showSaveDialog(item.filePath);
        });
        // A bottom margin only on the last card means neighbouring cards are spaced by the top
        // margin alone, while the list still ends with a 10dp gap.
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }
    }
}
