package com.tools.audioeditor.ui.audiolist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;

import java.util.List;

/**
 * Path bar: one row per folder name of the current path, with an arrow before the next one.
 */
public class DirectoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DirectoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
        helper.setVisible(R.id.arrow, helper.getLayoutPosition() < getItemCount() - 1);
    }
}
