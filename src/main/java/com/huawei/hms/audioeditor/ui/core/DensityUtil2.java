/*
 * Converts dp to pixels using the system display density, rounding to the nearest pixel.
 */
package com.huawei.hms.audioeditor.ui.core;

import android.content.res.Resources;

public final class DensityUtil2 {
    private DensityUtil2() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
