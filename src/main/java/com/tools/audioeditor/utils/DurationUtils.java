/*
 * Formats millisecond durations as clock strings, showing hours only from one hour up.
 * stringForTime adds a tenths digit, and the Ceil variants add 50 ms first.
 */
package com.tools.audioeditor.utils;

import java.util.Locale;

public class DurationUtils {


    public static String formatTimeWithSecond(long ms) {
        // For example, 3725000 ms gives total 3725, h 1, m 2 and s 5, so "1:02:05"; 125000 ms
        // gives "02:05".
        int total = (int) (ms / 1000);
        int s = total % 60;
        int m = total / 60 % 60;
        int h = total / 3600;

        if (h > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    public static String formatTimeWithCeil(long ms) {
        // Adding 50 ms rounds up values just under a boundary; for example, 59960 becomes 60010
        // and shows "01:00".
        return formatTimeWithSecond(ms + 50);
    }

    public static String stringForTimeWithCeil(long ms) {
        return stringForTime(ms + 50);
    }

    public static String stringForTime(long ms) {
        int total = (int) (ms / 1000);
        // The tenths digit: 62500 ms gives p 5 and the string "01:02.5".
        int p = (int) (ms / 100) % 10;
        int s = total % 60;
        int m = total / 60 % 60;
        int h = total / 3600;

        if (h > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d.%1d", h, m, s, p);
        }
        return String.format(Locale.getDefault(), "%02d:%02d.%1d", m, s, p);
    }
}
