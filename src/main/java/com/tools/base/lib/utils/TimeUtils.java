/*
 * Date helpers for "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" strings, plus a background NTP query
 * that stores the server's date through SettingUtils.setNetworkDate. getCurrentTime produces day
 * strings in GMT+08, and SettingUtils compares them with after to decide its daily resets.
 */
package com.tools.base.lib.utils;

import android.text.TextUtils;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class TimeUtils {

    public static final String TIME_SERVER = "time-a.nist.gov";

    /**
     * Parses in GMT+08, adds whole calendar days and formats the result back, so the time of day
     * is kept. days may be negative. Returns null when the string does not match the pattern.
     */
    public static String addDate(String dateStr, int days) {
        String strPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        try {
            Date date = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, days);
            date = calendar.getTime();
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the millisecond time in GMT+08 first, then reuses the string overload.
     */
    public static String addDate(long time, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return addDate(sdf.format(new Date(time)), days);
    }

    /**
     * Compares to the second. An empty date returns true, an unparseable value returns false, and
     * equal times return false because Date.after is strict.
     */
    public static boolean afterTime(String now, String date) {
        String strPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        try {
            Date dateNow = sdf.parse(now);
            Date datePre = sdf.parse(date);
            return dateNow.after(datePre);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same rules at day precision: a later day returns true and the same day returns false.
     */
    public static boolean after(String now, String date) {
        String strPattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        try {
            Date dateNow = sdf.parse(now);
            Date datePre = sdf.parse(date);
            return dateNow.after(datePre);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void getCurrentNetworkTime() {
        ThreadUtils.startThread(() -> {
            try {
                // Clear the stored date before querying the time server
                SettingUtils.setNetworkDate("");
                NTPUDPClient client = new NTPUDPClient();
                InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
                // Sends one UDP request and waits for the reply. Any failure lands in the catch
                // and leaves the stored date empty.
                TimeInfo info = client.getTime(inetAddress);
                // The server's transmit timestamp, converted to Java milliseconds.
                long returnTime = info.getMessage().getTransmitTimeStamp().getTime();
                Date time = new Date(returnTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(time);
                SettingUtils.setNetworkDate(date);
                LogerUtils.d("当前网络日期为=======================" + date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Its result is stored as the reset date and compared through after, so its format must stay
     * in step with that method.
     */
    public static String getCurrentTime() {
        String strPattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String currentTime = sdf.format(new Date());
        return currentTime;
    }
}
