/*
 * Converts dp to whole pixels with the screen density, optionally through the application context.
 */
package com.tools.base.lib.utils;

import android.content.Context;

import com.tools.base.lib.app.BaseApplication;

public class DensityUtil {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(int dpValue) {
        return dip2px(BaseApplication.getInstance(), dpValue);
    }
}
