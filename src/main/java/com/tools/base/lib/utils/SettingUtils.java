/*
 * Typed getters and setters over SharedPreferencesUtils for the app's settings, counters and
 * flags, all kept in one preferences file. Every call goes through the BaseApplication instance
 * except needShowUserAgreementDialog, which takes a context. Two counters reset once per day. A
 * clean method compares today's GMT+08 date from TimeUtils.getCurrentTime with the stored reset
 * date and zeroes the count when the day has moved on, so callers are expected to run it before
 * reading or adding to that count. Each getter's default also fixes the stored type, because
 * SharedPreferencesUtils.get chooses its reader from the default's class.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tools.base.lib.app.BaseApplication;

public class SettingUtils {

    /**
     * Returns true until setShowAgreement stores a value.
     */
    public static boolean getShowAgreemetn() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_SHOW_AGREEMENT, true);
    }

    public static void setShowAgreement(boolean value) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_SHOW_AGREEMENT, value);
    }

    public static String getAppFirstLaunchTime() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "app_first_launch", "");
    }

    /**
     * Overwrites the stored value on every call; the getter returns "" until this has run once.
     */
    public static void setAppFirstLaunchTime() {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "app_first_launch", DateUtils.getCurrentDate());
    }

    /**
     * Returns true, and stores the current version code, only when that code is greater than the
     * stored one. Example: with nothing stored the default is -1, so version 5 gives true and
     * stores 5; a second call with version 5 then returns false.
     */
    public static boolean needShowUserAgreementDialog(Context context) {
        int cur_version = AppUtils.getVersionCode(context);
        final int oldVersion = (int) SharedPreferencesUtils.get(context, "versioncode", -1);
        final boolean needUpdata = cur_version > oldVersion;
        if (needUpdata)
            SharedPreferencesUtils.put(context, "versioncode", cur_version);
        return needUpdata;
    }

    public static String getCurrentRecordPath() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "current_path", "");
    }

    public static void setCurrentRecordPath(String value) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "current_path", value);
    }

    public static boolean getSpecialSwitch() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), "SpecialSwitchState", true);
    }

    public static void setSpecialSwitch(boolean value) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "SpecialSwitchState", value);
    }

    /**
     * The count resets when no reset date is stored or today is a later day than the stored one.
     * Calls on the same day leave the count alone because TimeUtils.after is strict.
     */
    public static void cleanPlayRewardVideoCount() {
        String cleanTime = (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "clean_reward_time", "");
        if (TextUtils.isEmpty(cleanTime) || TimeUtils.after(TimeUtils.getCurrentTime(), cleanTime)) {
            SharedPreferencesUtils.put(BaseApplication.getInstance(), "reward_video_count", 0);
            SharedPreferencesUtils.put(BaseApplication.getInstance(), "clean_reward_time", TimeUtils.getCurrentTime());
        }
    }

    /**
     * Allows plays while fewer than two are recorded: counts 0 and 1 pass, 2 does not.
     */
    public static boolean canPlayRewardVideo() {
        int count = (int) SharedPreferencesUtils.get(BaseApplication.getInstance(), "reward_video_count", 0);
        return count < 2;
    }

    /**
     * Adds one to the counter that canPlayRewardVideo reads. The counter only drops back to 0 in
     * cleanPlayRewardVideoCount.
     */
    public static void addRewardVideoPlayCount() {
        int count = (int) SharedPreferencesUtils.get(BaseApplication.getInstance(), "reward_video_count", 0);
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "reward_video_count", count + 1);
    }

    /**
     * Reads the same key string that SharedPreferencesUtils.Key.KEY_VIP_TIP_DIALOG_COUNT holds.
     */
    public static int getShowVipTipDialogCount() {
        return (int) SharedPreferencesUtils.get(BaseApplication.getInstance(), "vip_dialog_tip_count", 0);
    }

    public static void addShowVipTipDialogCount() {
        int count = getShowVipTipDialogCount();
        count++;
        setShowVipTipDialogCount(count);
    }

    public static void setShowVipTipDialogCount(int count) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "vip_dialog_tip_count", count);
    }

    public static void setAgreePrivate(boolean isAgree){
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_AGREE_PRIVATE, isAgree);
    }

    public static boolean getAgreePrivate(){
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_AGREE_PRIVATE, false);
    }

    /**
     * Applies the same daily-reset rule as cleanPlayRewardVideoCount to KEY_USE_COUNT, with its
     * own stored date under "clean_time".
     */
    public static void cleanUseCount() {
        String curTime = (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "clean_time", "");
        if (TextUtils.isEmpty(curTime) || TimeUtils.after(TimeUtils.getCurrentTime(), curTime)) {
            SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_USE_COUNT, 0);
            SharedPreferencesUtils.put(BaseApplication.getInstance(), "clean_time", TimeUtils.getCurrentTime());
        }
    }

    public static void addUseCount() {
        int count = getUseCount();
        count++;
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_USE_COUNT, count);
    }

    public static int getUseCount() {
        return (int) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_USE_COUNT, 0);
    }

    public static void setNetworkDate(String date) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_NETWORK_DATE, date);
    }

    public static String getNetworkDate() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_NETWORK_DATE, "");
    }

    public static void setPlayPath(String path) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_PLAY_PATH, path);
    }

    public static String getPlayPath() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_PLAY_PATH, "");
    }

    public static void setPlayAudioLoop(boolean value) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_PLAY_LOOP, value);
    }

    public static boolean getPlayAudioLoop() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_PLAY_LOOP, false);
    }

    public static void setRewardVideoPlayed() {
        // Stores wall-clock milliseconds as a Long, which getRewardVideoPlayed reads back with a
        // Long default.
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_PLAY_REWARD_TIME, System.currentTimeMillis());
    }

    public static boolean getRewardVideoPlayed() {
        // The default is passed as a Long so get calls getLong; an int literal would select getInt
        // instead. The method returns true only when a stored time lies less than one hour from
        // now.
        long play = (long) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_PLAY_REWARD_TIME, Long.valueOf(0));
        if (play <= 0) {
            return false;
        }
        return !overHours(play);
    }

    public static boolean overHours(long playTime) {
        // Math.abs makes a stored time in the future count the same as one in the past. Example:
        // 3,600,000 ms (one hour) or more apart returns true.
        long diff = Math.abs(System.currentTimeMillis() - playTime);
        return diff >= 1000 * 60 * 60;
    }

    public static boolean getIsShowedDiscuss() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_SHOW_DISCUSS, false);
    }

    public static void setIsShowDiscuss(boolean isShow) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), SharedPreferencesUtils.Key.KEY_SHOW_DISCUSS, isShow);
    }

    public static int getStartPlayMusicCount(){
        return  (int)SharedPreferencesUtils.get(BaseApplication.getInstance(),SharedPreferencesUtils.Key.KEY_OPEN_PLAY_MUSIC_COUNT, 0);
    }

    /**
     * Increments the stored count by one rather than taking a value.
     */
    public static void setStartPlayMusicCount(){
        int count = getStartPlayMusicCount();
        count ++;
        SharedPreferencesUtils.put(BaseApplication.getInstance(),SharedPreferencesUtils.Key.KEY_OPEN_PLAY_MUSIC_COUNT, count);
    }
}
