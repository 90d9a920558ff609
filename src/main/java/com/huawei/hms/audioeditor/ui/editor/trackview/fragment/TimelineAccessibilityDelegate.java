/*
 * Gives the timeline view a spoken description of the current playhead time. It reads the time
 * from the view model's timeline, stores it in the fragment's shared currentTime field, and fills
 * the control_timeline string with two plural-aware phrases, one for minutes and one for seconds.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DateTimeUtil;

class TimelineAccessibilityDelegate extends View.AccessibilityDelegate {

    final EditPreviewFragment fragment;

    TimelineAccessibilityDelegate(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (null == host || null == info) {
            return;
        }
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Writes the fragment's shared currentTime field as a side effect.
        fragment.currentTime = fragment.viewModel.getTimeLine().getCurrentTime();
        Object[] formatArgs = new Object[2];
        // The plural form comes from the long minute value cast to int, while the shown text comes
        // from getLocalTimeMinutes.
        formatArgs[0] = fragment.getResources().getQuantityString(R.plurals.minutes_talkback,
                (int) DateTimeUtil.getLocalLongTimeMinutes(fragment.currentTime),
                DateTimeUtil.getLocalTimeMinutes(fragment.currentTime));
        // Only the seconds within the minute pick the plural form: if milli2Secs gives 125, the
        // quantity is 5.
        formatArgs[1] = fragment.getResources().getQuantityString(R.plurals.seconds_talkback,
                DateTimeUtil.milli2Secs(fragment.currentTime) % 60,
                DateTimeUtil.getLocalTimeSeconds(fragment.currentTime, true));
        info.setContentDescription(String.format(fragment.getResources().getString(R.string.control_timeline), formatArgs));
    }
}
