/*
 * Converts colon-separated time strings to milliseconds, and whole seconds to zero-padded clock
 * strings.
 */
package com.tools.audioeditor.utils;

import android.text.TextUtils;

import java.util.Locale;

public class TimeUtils {
    /**
     * Drops everything from the first dot, then reads one, two or three fields as s, m:s or h:m:s,
     * so "01:02:03.5" gives 3723000. Empty input or more than three fields gives 0, and a
     * non-numeric field throws NumberFormatException.
     */
    public static long getMsFromTime(String time){
        if(TextUtils.isEmpty(time))
            return 0;
        int dot = time.indexOf(".");
        if(dot != -1){
            time =time.substring(0,dot);
        }
        String[] split = time.split(":");
        long ms = 0;
        if(split != null && split.length > 0){
            if(split.length == 1){
                ms = Long.parseLong(split[0]) * 1000 ;
            }else if(split.length == 2){
                ms = Long.parseLong(split[0]) * 60 * 1000 +  Long.parseLong(split[1]) * 1000;
            }else if(split.length == 3){
                ms = Long.parseLong(split[0]) * 60 * 60 * 1000 + Long.parseLong(split[1]) * 60 * 1000 +  Long.parseLong(split[2]) * 1000;
            }
        }
        return ms;
    }
    /**
     * Leaves out the hour field when it is zero: 125 gives "02:05", and 3725 gives "01:02:05".
     */
    public static String formatTimeForS(int second){
        int s = second % 60;
        int m = second / 60 % 60;
        int h = second /60 /60;
        String time;
        if(h > 0){
            time = String.format(Locale.getDefault(),"%02d:%02d:%02d",h,m,s);
        }else {
            time = String.format(Locale.getDefault(),"%02d:%02d",m,s);
        }
        return time;
    }
    public static String formatTime(int second){

        int s = second % 60;
        int m = second / 60 % 60;
        int h = second /60 /60;
        return String.format(Locale.getDefault(),"%02d:%02d:%02d",h,m,s);
    }
    /**
     * Truncates to whole seconds, so 61999 ms gives "00:01:01".
     */
    public static String formatTimeForLong(long ms) {
        int second = (int) (ms / 1000);
        return formatTime(second);
    }

}
