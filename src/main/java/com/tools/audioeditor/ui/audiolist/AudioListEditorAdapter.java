/*
 * Backs a multi-select screen for the audio list, where each row's checkbox writes the bean's
 * isChecked flag and posts a SelectCountEvent so the host can update its count. The host can check
 * or uncheck all rows, read the checked beans, or delete them. Deleting asks for confirmation and
 * removes the files on a worker thread. Then, on the main thread, it removes the rows, posts RxBus
 * events, updates the player queue and closes the screen once the list is empty.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.DeleteAudioEvent;
import com.tools.audioeditor.event.SelectCountEvent;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioListEditorAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    public AudioListEditorAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_list_editor_item, data);
    }

    /**
     * True only for the exact object last in mData; an equal copy does not count.
     */
    private boolean isLastItem(AudioBean entity) {
        return (null != entity && null != mData && !mData.isEmpty() && entity == mData.get(mData.size() - 1));
    }

    private void setLayoutParams(View view, int l, int t, int r, int b) {
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(l, t, r, b);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        // As in the main list, every card gets 10dp left, top and right margins, and the last card
        // also gets a 10dp bottom margin. Other rows have the bottom margin reset to 0 for
        // recycled views.
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10.0F);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10.0F);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }
        AppCompatCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
        // The state is restored from the bean on each bind, because a recycled checkbox still
        // shows its previous row. The listener is a click listener, not a checked-change one, so
        // this call writes nothing back; only a user tap does.
        checkBox.setChecked(item.isChecked);
        // The lambda captures this bind's item, so a tap updates the bean now shown in the row.
        checkBox.setOnClickListener(v -> {
            item.isChecked = checkBox.isChecked();
            RxBus.getDefault().post(new SelectCountEvent());
        });
    }

    /**
     * Sets every bean to the same flag and redraws all rows so the checkboxes match; it does
     * nothing on an empty list and posts no SelectCountEvent.
     */
    public void selectorAll(boolean allSelect) {
        if (mData != null && !mData.isEmpty()) {
            for (AudioBean bean : mData) {
                bean.isChecked = allSelect;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 获取多选的数据
     */
    public List<AudioBean> getSelectList() {
        // Returns null when the adapter holds no data, but an empty list when rows exist and none
        // is checked, so callers must handle both.
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> list = new ArrayList<>();
            for (AudioBean bean : mData) {
                if (bean.isChecked) {
                    list.add(bean);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Collects the checked beans; with none checked it shows a toast and stops before the dialog,
     * and an empty adapter does nothing at all.
     */
    public void delete(AppCompatActivity activity) {
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> list = new ArrayList<>();
            for (AudioBean bean : mData) {
                if (bean.isChecked) {
                    list.add(bean);
                }
            }
            if (list.isEmpty()) {
                ToastUtils.showShort(mContext, R.string.delete_not_null);
                return;
            }
            showCancelDialog(activity, list);
        }
    }

    public void showCancelDialog(AppCompatActivity activity, List<AudioBean> list) {
        // The message shows how many files will go; for example, 3 checked rows fill
        // delete_x_audio with 3.
        MessageDialog dialog = MessageDialog.build(activity)
                .setTitle(R.string.notice)
                .setMessage(mContext.getString(R.string.delete_x_audio, list.size()))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    deleteAudio(activity, list);
                    return false;
                })
                .setCancelButton(R.string.cancel);
        dialog.show();
    }

    private void deleteAudio(AppCompatActivity activity, List<AudioBean> list) {
        WaitDialog.show(activity, mContext.getString(R.string.deleting));
        // Files are deleted on a worker thread; the items are removed on the main thread, together
        // with the redraw and events, so the list never binds from data changing under it.
        ThreadUtils.startThread(() -> {
            // Deletes the files in the order of the list built in delete, which is the same list
            // later removed from mData and sent in the events.
            for (AudioBean bean : list) {
                FileUtils.deleteFile(bean.filePath);
            }
            HandlerUtils.post(() -> {
                mData.removeAll(list);
                notifyDataSetChanged();
                TipDialog.show(activity, mContext.getString(R.string.deleted), TipDialog.TYPE.SUCCESS)
                        .setOnDismissListener(() -> {
                        });
                RxBus.getDefault().post("get_audio_list");
                // 发送删除事件
                RxBus.getDefault().post(new DeleteAudioEvent(list));
                // Checked after removeAll, so deleting every remaining row closes the host screen.
                if (mData == null || mData.isEmpty()) {
                    activity.finish();
                }
                //从媒体播放列表中移除
                MediaPlayerControllerManager.getInstance().removeMediaItems(list);
            });
        });
    }

    /**
     * 获取指定音频处于什么位置
     *
     * @param audioBean
     */
    public int getPosition(AudioBean audioBean) {
        // indexOf matches by equals and gives -1 when the bean is absent; a null or empty list
        // also gives -1.
        List<AudioBean> list = getData();
        if (list != null && !list.isEmpty()) {
            return list.indexOf(audioBean);
        }
        return -1;
    }
}
