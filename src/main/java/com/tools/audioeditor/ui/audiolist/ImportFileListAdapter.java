/*
 * Binds FileBean rows for the import browser. Directory rows show a child count followed by the
 * modified date. File rows show the date followed by the formatted size. The checkbox flips the
 * bean's isChecked flag and rebinds that row, and callers add or remove beans through this
 * adapter.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ImportFileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    private ImportAudioActivity activity;

    public ImportFileListAdapter(ImportAudioActivity activity, int layoutResId, List<FileBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }


    @Override
    public void addData(FileBean data) {
        // Appends the bean at the end of the current list.
        addData(mData.size(), data);
    }

    /**
     * Does nothing if either list is null or empty. Beans are removed by equals, then every row is
     * refreshed.
     */
    public void removeData(List<FileBean> newData) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        if (newData == null || newData.isEmpty()) {
            return;
        }
        mData.removeAll(newData);
        notifyDataSetChanged();
    }

    public int getPosition(FileBean bean) {
        if (mData == null || mData.isEmpty()) {
            return -1;
        }
        return mData.indexOf(bean);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        ImageView icon = helper.getView(R.id.icon);
        icon.setBackgroundResource(item.icon);
        helper.setText(R.id.name, item.fileName);

        // The File is used only for lastModified, which is 0 when the path does not exist.
        File current = new File(item.path);
        if (item.isDirectory) {
            helper.setText(R.id.time, helper.itemView.getContext().getString(R.string.file_count, item.childCount + "") +
                    DateUtils.formatterDate(current.lastModified()));
        } else {
            helper.setText(R.id.time, DateUtils.formatterDate(current.lastModified())
                    + " " + FileUtils.formatFileSize(helper.itemView.getContext(), item.size));
        }
        CheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
        // Visibility and checked state are set on every bind, so recycled rows show this bean's
        // values.
        helper.setVisible(R.id.checkbox, item.showCheckbox);
        helper.setChecked(R.id.checkbox, item.isChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's flag is flipped rather than read from the CheckBox, and the row is
                // rebound from that flag at the position getPosition finds.
                item.isChecked = !item.isChecked;
                notifyItemChanged(getPosition(item));
            }
        });
    }


}
