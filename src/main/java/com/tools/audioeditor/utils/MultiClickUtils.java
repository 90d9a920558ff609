/*
 * Drops repeat clicks on the same view within one second.
 */
package com.tools.audioeditor.utils;

import android.view.View;

import com.tools.audioeditor.R;

/**
 * 防止重复点击
 */
public final class MultiClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000;

    private MultiClickUtils() {
    }

    /**
     * 同一个View在间隔时间内再次点击返回true（这次点击应被忽略）
     */
    public static boolean isMultiClick(View view) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(R.id.multi_click_time);
        // An ignored click does not update the stored time, so the window runs from the last
        // accepted click, e.g. clicks at 0, 600 and 1100 ms give accept, ignore, accept.
        if (last instanceof Long && now - (Long) last < MIN_CLICK_INTERVAL) {
            return true;
        }
        // The time is stored on the view itself, so each view has its own window.
        view.setTag(R.id.multi_click_time, now);
        return false;
    }
}
