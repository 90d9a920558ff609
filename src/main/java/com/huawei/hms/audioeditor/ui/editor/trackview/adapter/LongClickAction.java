package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;

/**
 * Consumes long clicks on a lane head, so they do not reach the row.
 */
class LongClickAction implements View.OnLongClickListener {
    final SoundRecyclerViewAdapter adapter;

    LongClickAction(SoundRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
