/*
 * Binds each FileBean row of a folder browser: icon and name always, then a detail line that for
 * folders combines the child count with the date, and for files the date with a formatted size.
 */
package com.tools.audioeditor.ui.audiolist;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.FileUtils;

import java.util.List;

/**
 * Folders and files of the folder being browsed: folders show their item count, files their size.
 */
public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public FileListAdapter(Context context, int layoutResId, List<FileBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.setImageResource(R.id.icon, item.icon);
        helper.setText(R.id.name, item.fileName);
        if (item.isDirectory) {
            // The child count is turned into a string to fill the file_count format argument, and
            // the formatted date is appended directly after that text.
            helper.setText(R.id.time, mContext.getString(R.string.file_count, item.childCount + "")
                    + DateUtils.formatterDate(item.time));
        } else {
            helper.setText(R.id.time, DateUtils.formatterDate(item.time) + " " + FileUtils.formatFileSize(mContext, item.size));
        }
    }
}
