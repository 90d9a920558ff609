/*
 * Adds to SettingUtils a persisted setting for the output format of separated audio, stored in
 * shared preferences under "separate_audio_format".
 */
package com.tools.audioeditor.utils;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;

public class AppSettingUtils extends SettingUtils {

    public static String getSeparateAudioFormat() {
        // Falls back to "wav" until a format has been saved.
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "separate_audio_format","wav");
    }

    public static void setSeparateAudioFormat(String format) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "separate_audio_format", format);
    }
}
