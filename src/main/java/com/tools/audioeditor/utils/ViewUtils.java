/*
 * Small helpers for building views and layout params in code.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 不挂到父布局上，调用方自己设置LayoutParams
     */
    public static View inflateView(Context context, int layoutRes) {
        // With a null root, the layout's own root layout params are dropped, which is why callers
        // must set them.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /**
     * Width and height take pixel sizes or the MATCH_PARENT or WRAP_CONTENT constants.
     */
    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Same as above, for a view placed in a FrameLayout.
     */
    public static FrameLayout.LayoutParams getFrameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
