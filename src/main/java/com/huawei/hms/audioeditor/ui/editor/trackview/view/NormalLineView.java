/*
 * Draws nothing itself: it is a full-width row 1 dp tall whose background is white at alpha 0x33.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.audioeditor.ui.core.AudioEditorHolder;
import com.huawei.hms.audioeditor.ui.core.DensityUtil2;

/**
 * A plain 1 dp divider row of the track list.
 */
public class NormalLineView extends View {
    public NormalLineView(Activity activity, AudioEditorHolder editorHolder) {
        super(activity);
        // dpToPx rounds, so at density 1.5 the row is 2 px high.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(1)));
        setBackgroundColor(0x33FFFFFF);
    }
}
