package com.huawei.hms.audioeditor.ui.common.utils;

import java.text.NumberFormat;

/**
 * Splits a time in ms into whole minutes and seconds, with the numbers written in the current locale.
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    public static long getLocalLongTimeMinutes(long ms) {
        return ms / 60000;
    }

    public static String getLocalTimeMinutes(long ms) {
        return NumberFormat.getInstance().format(getLocalLongTimeMinutes(ms));
    }

    public static int milli2Secs(long ms) {
        return (int) (ms / 1000);
    }

    /**
     * withinMinute gives the seconds past the whole minutes, otherwise all the seconds.
     */
    public static String getLocalTimeSeconds(long ms, boolean withinMinute) {
        long seconds = ms / 1000;
        return NumberFormat.getInstance().format(withinMinute ? seconds % 60 : seconds);
    }
}
