package com.huawei.hms.audioeditor.ui.editor.trackview.view;

/**
 * Clicks on a lane head; action is ACTION_MUTE or ACTION_SOLO.
 */
public interface TrackClickListener {
    int ACTION_MUTE = 1;
    int ACTION_SOLO = 3;

    void onClick(int action, int laneIndex);
}
