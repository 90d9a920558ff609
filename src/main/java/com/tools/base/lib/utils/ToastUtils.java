/*
 * Shows short or long toasts from a string or a string resource, optionally placed at the top or
 * centre with pixel offsets. Every public variant funnels into the private show. When called off
 * the main thread, show reposts itself there through HandlerUtils; on the main thread it builds
 * the toast on the application context.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts that may be shown from any thread; off the main thread they are posted to it.
 */
public class ToastUtils {

    /** Positions for the five-argument variants. */
    public static final int POSITION_TOP = 1;
    public static final int POSITION_CENTER = 2;

    public static void showShort(Context context, String message) {
        // A position of 0 matches neither constant, so the system's default gravity and offsets
        // stay.
        show(context, message, Toast.LENGTH_SHORT, 0, 0, 0);
    }

    public static void showShort(Context context, int resId) {
        // The resource is resolved on the caller's thread, before any repost.
        showShort(context, context.getString(resId));
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, 0, 0, 0);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }

    /**
     * position is POSITION_TOP or POSITION_CENTER (anything else keeps the system place); the
     * offsets are in px.
     */
    public static void showShort(Context context, String message, int position, int xOffset, int yOffset) {
        show(context, message, Toast.LENGTH_SHORT, position, xOffset, yOffset);
    }

    public static void showShort(Context context, int resId, int position, int xOffset, int yOffset) {
        showShort(context, context.getString(resId), position, xOffset, yOffset);
    }

    public static void showLong(Context context, String message, int position, int xOffset, int yOffset) {
        show(context, message, Toast.LENGTH_LONG, position, xOffset, yOffset);
    }

    public static void showLong(Context context, int resId, int position, int xOffset, int yOffset) {
        showLong(context, context.getString(resId), position, xOffset, yOffset);
    }

    private static void show(Context context, String message, int duration, int position, int xOffset, int yOffset) {
        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so such calls take the repost path too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtils.post(() -> show(context, message, duration, position, xOffset, yOffset));
            return;
        }
        // The application context keeps the toast from holding on to the caller's context.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        if (position == POSITION_TOP) {
            // The top position centres horizontally, so xOffset shifts from the middle and yOffset
            // moves down from the top edge.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        } else if (position == POSITION_CENTER) {
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        }
        toast.show();
    }
}
