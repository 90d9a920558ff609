/*
 * Builds the app's storage paths and manages the folders under them. The three temp and cache path
 * getters use app-specific external storage when the shared external storage state is mounted, and
 * otherwise a subfolder of the internal files directory. createCacheDirectory makes each of those
 * folders. cleanDirectory empties a folder on a new thread through ThreadUtils, and
 * getSecondStorageDirectory lists storage volumes by reflection to find a removable one. Every
 * path comes from the BaseApplication instance, so it must exist before any method here runs.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tools.base.lib.app.BaseApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SDCardUtils {

    /**
     * Folder names appended to a base directory. When storage is mounted, CATCH_PATH and TEMP_PATH
     * share the music directory and TEMP_IMAGE_PATH sits under the pictures directory.
     */
    public static final String CATCH_PATH = "audio_catch";
    public static final String TEMP_PATH = "audio_temp";
    public static final String TEMP_IMAGE_PATH = "temp_image";

    /**
     * The checks run on the caller's thread, but deletion runs on a new thread, so the method
     * returns before any file is gone. An empty path, a missing path or a plain file returns at
     * once.
     */
    public static void cleanDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        ThreadUtils.startThread(() -> {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Only direct children are visited. File.delete returns false on a subdirectory
                // that still holds files, and that result is ignored, so such subdirectories
                // remain.
                for (File child : files) {
                    if (child.exists()) {
                        child.delete();
                    }
                }
            }
        });
    }

    /**
     * Each path is computed on its own call, so the mounted check can choose a different base for
     * each folder. mkdirs also creates missing parents, and its result is not checked.
     */
    public static void createCacheDirectory() {
        String catchPath = getAudioCatchPath();
        File catchPathFile = new File(catchPath);
        if (!catchPathFile.exists()) {
            catchPathFile.mkdirs();
        }

        String tempPath = getAudioTempPath();
        File tempPathFile = new File(tempPath);
        if (!tempPathFile.exists()) {
            tempPathFile.mkdirs();
        }

        String imageTempPath = getImageTempPath();
        File tempImagePathFile = new File(imageTempPath);
        if (!tempImagePathFile.exists()) {
            tempImagePathFile.mkdirs();
        }
    }


    /**
     * Returns the internal cache directory itself, without CATCH_PATH appended and without a
     * mounted check.
     */
    public static String getCatchPath() {
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    public static String getImageTempPath() {
        // Example: with mounted storage the result is the external files dir plus
        // /Pictures/temp_image; otherwise it is the internal files dir plus /temp_image.
        if (!isStorageMounted()) {
            Log.d("AppLog", "getImageTempPath=======================================sd card is not mounted");
            return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + TEMP_IMAGE_PATH;
        }
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + TEMP_IMAGE_PATH;
    }

    public static String getAudioTempPath() {
        if (!isStorageMounted()) {
            Log.d("AppLog", "getAudioTempPath=======================================sd card is not mounted");
            return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + TEMP_PATH;
        }
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + TEMP_PATH;
    }

    public static String getAudioCatchPath() {
        if (!isStorageMounted()) {
            Log.d("AppLog", "getAudioCatchPath=======================================sd card is not mounted");
            return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + CATCH_PATH;
        }
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + CATCH_PATH;
    }

    /**
     * Unlike the temp path getters, this and getVideoPath skip the mounted check and call
     * getExternalFilesDir directly.
     */
    public static String getAduioPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    }

    public static String getVideoPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts. A read-only mount returns false, which sends the
     * path getters to internal storage.
     */
    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Passing true asks for the first removable volume. The result is null when none is listed or
     * any reflective step fails.
     */
    public static String getSecondStorageDirectory(Context context) {
        return getStoragePath(context, true);
    }

    /**
     * Reads StorageManager.getVolumeList through reflection. It returns the first volume, in list
     * order, whose removable flag equals the argument. It returns null when nothing matches or any
     * reflective step fails.
     */
    private static String getStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            // getVolumeList and the StorageVolume methods are looked up by name. If any one is
            // missing, NoSuchMethodException is caught and the method returns null.
            Method getVolumeListMethod = storageManager.getClass().getMethod("getVolumeList");
            Method getPathMethod = storageVolumeClass.getMethod("getPath");
            Method isRemovableMethod = storageVolumeClass.getMethod("isRemovable");


            Object result = getVolumeListMethod.invoke(storageManager);
            // Array.getLength and Array.get read the returned array without knowing its element
            // type at compile time.
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPathMethod.invoke(storageVolumeElement);
                boolean isRemovable = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
                // Volumes are checked in list order, so with two removable volumes the first one
                // listed wins.
                if (removable == isRemovable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
