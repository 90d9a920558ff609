/*
 * Wraps another click listener and drops any click that comes less than 500 ms after the last
 * accepted one; the first click always passes because lastClickTime starts at 0.
 */
package com.huawei.hms.audioeditor.ui.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous one was at least MIN_INTERVAL_MS earlier.
 */
public class OnClickRepeatedListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public OnClickRepeatedListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks move the timer, so taps every 300 ms let every other tap through: 0
        // passes, 300 is dropped, 600 passes.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
