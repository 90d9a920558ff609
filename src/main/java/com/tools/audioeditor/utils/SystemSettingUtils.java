/*
 * Sets an audio file as the device's default alarm, notification or ringtone sound. Each of the
 * three setters resolves the file path to a MediaStore audio URI through getUri, reusing an
 * existing row or inserting a new one. Writing these defaults needs the write-settings grant, so
 * callers can check canWrite first and send the user to the system screen with openSettingWrite.
 */
package com.tools.audioeditor.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

/**
 *  系统设置工具类
 */
public class SystemSettingUtils {
    /**
     * Returns false on any exception, including one from the MediaStore lookup or a missing
     * write-settings grant; true means the call returned normally.
     */
    public static boolean setAlarmRing(Context context,String url){
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, getUri(context,url));
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    public static boolean setNotificationRing(Context context,String url){
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, getUri(context,url));
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setRingtone(Context context,String url){
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getUri(context,url));
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Finds the audio row whose DATA column equals the file's absolute path and builds the content
     * URI from the first match's id. With no match it inserts a row holding only the path, with
     * the file name as title, and returns the URI from insert.
     */
    private static Uri getUri(Context context,String url){
        File sdfile = new File (url);
        String[] mediaColumns = { MediaStore.MediaColumns._ID };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                MediaStore.MediaColumns.DATA + " = ? ", new String[] { sdfile.getAbsolutePath() }, null);
        Uri uri;
        if (cursor != null && cursor.getCount() >= 1) {
            // Moves to the first row; getLong(0) reads _ID, the only projected column.
            cursor.moveToNext();
            long id = cursor.getLong(0);
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    public static boolean canWrite(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Opens the system page where the user can allow this package to modify system settings; a
     * failure to start it is only printed.
     */
    public static void openSettingWrite(Context context) {
        try {
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, packageURI);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
