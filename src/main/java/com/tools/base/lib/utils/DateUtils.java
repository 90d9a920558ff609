package com.tools.base.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the device's time zone.
 */
public class DateUtils {

    /**
     * e.g. "2024-05-01 13:20:05", the pattern TimeUtils.afterTime compares.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 14 digits to the second, e.g. "20240501132005".
     */
    public static String getStrDate(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 文件列表中的日期, e.g. "2024-05-01 13:20".
     */
    public static String formatterDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A duration in ms as "mm:ss.xx" (hundredths), or "HH:mm:ss.xx" from one hour on. For example,
     * 65430 gives "01:05.43".
     */
    public static String formartTime(long time) {
        long hundredths = time / 10 % 100;
        long seconds = time / 1000 % 60;
        long minutes = time / 60000 % 60;
        long hours = time / 3600000;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d.%02d", hours, minutes, seconds, hundredths);
        }
        return String.format(Locale.US, "%02d:%02d.%02d", minutes, seconds, hundredths);
    }
}
