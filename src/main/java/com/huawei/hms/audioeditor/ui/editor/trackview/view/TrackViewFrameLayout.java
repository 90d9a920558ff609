package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.huawei.hms.audioeditor.ui.core.AudioEditorHolder;

/**
 * The frame of one track row; the adapter that made it puts the lane head inside.
 */
public class TrackViewFrameLayout extends FrameLayout {
    public enum Source {
        FROM_SOUND_ADAPTER
    }

    private final int layoutType;
    private int laneIndex;

    public TrackViewFrameLayout(Activity activity, Source source, int layoutType, AudioEditorHolder editorHolder, int lineMode) {
        super(activity);
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }
}
