/*
 * Forwards a lane-head click to the adapter's static onLaneHeadClick as a mute action, along with
 * the row position fixed when this action was made.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;

import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackClickListener;

class MuteClickAction implements View.OnClickListener {
    final SoundRecyclerViewAdapter adapter;
    final int position;

    MuteClickAction(SoundRecyclerViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SoundRecyclerViewAdapter.onLaneHeadClick(adapter, TrackClickListener.ACTION_MUTE, position);
    }
}
