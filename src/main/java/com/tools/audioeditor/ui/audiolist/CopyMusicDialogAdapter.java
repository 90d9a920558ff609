/*
 * Binds File entries to rows showing a folder or audio icon, the file name and the last-modified
 * date. Any entry that is not a directory gets the audio icon whatever its extension.
 */
package com.tools.audioeditor.ui.audiolist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.base.lib.utils.DateUtils;

import java.io.File;
import java.util.List;

/**
 * Entries of the folder chosen as the copy target, using the file list row.
 */
public class CopyMusicDialogAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public CopyMusicDialogAdapter(List<File> data) {
        super(R.layout.item_file_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setImageResource(R.id.icon, item.isDirectory() ? R.drawable.icon_file_doc : R.drawable.icon_file_audio);
        helper.setText(R.id.name, item.getName());
        // lastModified returns 0 for a missing file, and that value is formatted like any other
        // timestamp.
        helper.setText(R.id.time, DateUtils.formatterDate(item.lastModified()));
    }
}
