/*
 * Typed wrapper over one private SharedPreferences file named by FILE_NAME, with Key holding
 * shared key names. put and get branch on the runtime class of the value or the default, so a key
 * must be written and read with the same Java type. Writes go through SharedPreferencesCompat,
 * which prefers the editor's apply and falls back to commit.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class SharedPreferencesUtils {

    /**
     * Key strings exactly as stored on disk; changing one leaves values saved under the old string
     * unreachable.
     */
    public static class Key {
        public static final String KEY_SHOW_AGREEMENT = "shwo_agreement";
        public static final String KEY_SHOW_AD = "show_ad";
        public static final String KEY_VIP_TIP_DIALOG_COUNT = "vip_dialog_tip_count";
        public static final String KEY_PLAY_REWARD_VIDEO = "play_reward_video";
        public static final String KEY_AGREE_PRIVATE = "show_agree_private";
        public static final String KEY_USE_COUNT = "use_count";
        public static final String KEY_NETWORK_DATE = "network_date";
        public static final String KEY_PLAY_PATH = "play_path";
        public static final String KEY_PLAY_LOOP = "play_loop";
        public static final String KEY_PLAY_REWARD_TIME = "play_reward_time";
        public static final String KEY_SHOW_DISCUSS = "show_discuss";
        public static final String KEY_OPEN_PLAY_MUSIC_COUNT = "open_play_music_count";
    }

    public static final String FILE_NAME = "recorder_sp_data";

    /**
     * Supported types are String, Integer, Boolean, Float and Long. Anything else is saved as its
     * toString text, and a null value throws NullPointerException at that toString call.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            editor.putString(key, value.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The default's class picks the reader; for example, an Integer default calls getInt. A null
     * or unsupported default returns null, which throws NullPointerException when callers cast it
     * to a primitive. SharedPreferences throws ClassCastException if the key was stored with
     * another type.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, ((Long) defaultObject).longValue());
        }

        return null;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Removes every key in FILE_NAME, not only those listed in Key.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // SharedPreferences documents that the returned map must not be modified.
        return sp.getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class first loads. A failed lookup leaves it null, which
         * sends every later apply call to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * apply queues the disk write in the background. commit writes synchronously and is used
         * when no method was found or the reflective invoke threw.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
