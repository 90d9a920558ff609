/*
 * Wraps XXPermissions for grant checks, requests and the settings screen. It also keeps three
 * "already asked" flags in SharedPreferences, one per permission group. Checks and requests pass
 * straight to the library. The flags go through one private pair of helpers that use the
 * application instance. Nothing here changes a flag after a request, so a flag changes only when a
 * caller sets it.
 */
package com.tools.base.lib.permissions;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.SharedPreferencesUtils;

/**
 * 权限工具类（XXPermissions 封装）。
 * Android cannot tell "never asked" from "denied for good", so whether a permission has been
 * requested once is stored in preferences by the callers through the set...Requested methods.
 */
public final class PermissionsUtils {
    /**
     * Renaming one of these keys would make users who were already asked read as never asked.
     */
    private static final String KEY_REQUESTED_MEDIA = "requested_media_permission";
    private static final String KEY_REQUESTED_MANAGE_STORAGE = "requested_manage_storage_permission";
    private static final String KEY_REQUESTED_RECORDER = "requested_recorder_permission";

    private PermissionsUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return XXPermissions.isGranted(context, permission);
    }

    /**
     * 是否有读取媒体文件的权限（API 33 以下为读取存储权限）
     */
    public static boolean hasMediaPermission(Context context) {
        // Given several permissions, isGranted is true only when every one of them is granted.
        return XXPermissions.isGranted(context, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO);
    }

    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        return XXPermissions.isPermanentDenied(activity, permissions);
    }

    public static void requestMediaPermission(Context context, OnPermissionCallback callback) {
        // Asks for the same three permissions that hasMediaPermission checks, so the check and the
        // request stay in step.
        requestPermission(context, callback, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO);
    }

    public static void requestPermission(Context context, OnPermissionCallback callback, String... permissions) {
        // Same as the overload below, with no interceptor passed.
        XXPermissions.request(context, null, callback, permissions);
    }

    public static void requestPermission(Context context, IPermissionInterceptor interceptor, OnPermissionCallback callback, String... permissions) {
        // The interceptor can show an explanation before the system dialog, as
        // NotificationPermissionInterceptor does with a Toast.
        XXPermissions.request(context, interceptor, callback, permissions);
    }

    /**
     * 跳转到系统设置页手动授权
     */
    public static void startPermissionActivity(Context context, String... permissions) {
        XXPermissions.startPermissionActivity(context, permissions);
    }

    public static boolean isRequestedMediaPermission() {
        return isRequested(KEY_REQUESTED_MEDIA);
    }

    public static void setIsRequestedMediaPermission(boolean requested) {
        setRequested(KEY_REQUESTED_MEDIA, requested);
    }

    public static boolean isRequestedManageStoragePermission() {
        return isRequested(KEY_REQUESTED_MANAGE_STORAGE);
    }

    public static void setRequestedManageStoragePermission(boolean requested) {
        setRequested(KEY_REQUESTED_MANAGE_STORAGE, requested);
    }

    public static boolean isRequestedRecorderPermission() {
        return isRequested(KEY_REQUESTED_RECORDER);
    }

    public static void setRequestedRecorderPermission(boolean requested) {
        setRequested(KEY_REQUESTED_RECORDER, requested);
    }

    private static boolean isRequested(String key) {
        // The false default makes a key that was never written read as never requested. The cast
        // relies on only setRequested writing these keys, and it always stores a boolean.
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), key, false);
    }

    private static void setRequested(String key, boolean requested) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), key, requested);
    }
}
