/*
 * Builds pressed and normal states in code for a TextView. The background is a StateListDrawable
 * of two rounded GradientDrawables, and the text colour is a matching ColorStateList.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

/**
 * Pressed-state backgrounds and text colours, built in code. Colours are colour resource ids.
 */
public class SelectorUtils {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty state set matches every state, so it must come after STATE_PRESSED in each list,
     * because the first matching entry wins.
     */
    private static final int[] STATE_NORMAL = {};

    /**
     * Rounded background (radius in dp) and text colour, each with a pressed variant.
     */
    public static void selectorBackground(int normalColor, int pressedColor, int normalTextColor, int pressedTextColor,
                                          int radius, TextView view) {
        Context context = view.getContext();
        // The dp radius is converted to pixels once and shared by both drawables.
        float radiusPx = DensityUtil.dip2px(context, radius);
        StateListDrawable background = new StateListDrawable();
        // getColor resolves the colour resource id here, and an unknown id throws
        // Resources.NotFoundException.
        background.addState(STATE_PRESSED, roundRect(context.getColor(pressedColor), radiusPx));
        background.addState(STATE_NORMAL, roundRect(context.getColor(normalColor), radiusPx));
        view.setBackground(background);
        setTextSelector(view, normalTextColor, pressedTextColor);
    }

    public static void setTextSelector(TextView view, int normalColor, int pressedColor) {
        Context context = view.getContext();
        // The two arrays are parallel: the pressed colour pairs with STATE_PRESSED at index 0, and
        // the normal colour pairs with the catch-all set at index 1.
        view.setTextColor(new ColorStateList(new int[][]{STATE_PRESSED, STATE_NORMAL},
                new int[]{context.getColor(pressedColor), context.getColor(normalColor)}));
    }

    private static GradientDrawable roundRect(int color, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
