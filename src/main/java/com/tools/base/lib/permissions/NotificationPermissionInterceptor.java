/*
 * Plugs into XXPermissions: when a notification permission request starts, the text given to the
 * constructor is shown as a long Toast, and the system dialog is launched right away.
 */
package com.tools.base.lib.permissions;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.IPermissionInterceptor;

import java.util.List;

/**
 * 申请通知权限前先提示用途：说明文字以 Toast 显示，同时弹出系统权限框。
 */
public class NotificationPermissionInterceptor implements IPermissionInterceptor {
    private final String mDescription;

    public NotificationPermissionInterceptor(String description) {
        mDescription = description;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request) {
        Toast.makeText(activity, mDescription, Toast.LENGTH_LONG).show();
        // The request is started only through this Runnable. Leaving the call out would show the
        // Toast and never ask for the permission.
        request.run();
    }
}
