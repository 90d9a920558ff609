package com.tools.base.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class ShapeUtils {

    /**
     * Outlined rounded rectangle with a clear inside: stroke colour resource, stroke width and
     * corner radius in dp.
     */
    public static void setRectangleShape(int strokeColor, int strokeWidth, int radius, TextView view) {
        Context context = view.getContext();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(DensityUtil.dip2px(context, strokeWidth), context.getColor(strokeColor));
        drawable.setCornerRadius(DensityUtil.dip2px(context, radius));
        view.setBackground(drawable);
    }
}
