// Stand-in for the XXPermissions library's XXPermissions (not served by any registry): checks and requests runtime permissions through the activity's result registry; MANAGE_EXTERNAL_STORAGE goes through its settings page on API 30+.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private XXPermissions() {
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        if (Permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < 33) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        for (String runtime : runtimePermissions(permission)) {
            if (ContextCompat.checkSelfPermission(context, runtime) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The runtime permissions the system asks for in place of a permission on this API level. */
    private static List<String> runtimePermissions(String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT >= 30 ? Collections.emptyList()
                    : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT < 33) {
            if (Permission.POST_NOTIFICATIONS.equals(permission)) {
                return Collections.emptyList();
            }
            if (permission.startsWith("android.permission.READ_MEDIA_")) {
                return Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        return Collections.singletonList(permission);
    }

    /** True when one of the permissions is denied and the system will not show its prompt again. */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            for (String runtime : runtimePermissions(permission)) {
                if (ContextCompat.checkSelfPermission(activity, runtime) != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the system page where the user can grant the permissions by hand. */
    public static void startPermissionActivity(Context context, String... permissions) {
        boolean manage = Build.VERSION.SDK_INT >= 30 && Arrays.asList(permissions).contains(Permission.MANAGE_EXTERNAL_STORAGE);
        Intent intent = new Intent(manage ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks for the permissions that are not granted yet (interceptor first, if any) and reports the
     * state afterwards: onGranted with what is granted, then onDenied with the rest.
     */
    public static void request(Context context, IPermissionInterceptor interceptor, OnPermissionCallback callback, String... permissions) {
        // Nothing here checks the manifest, unlike XXPermissions, which in debug mode throws when
        // a requested permission is not declared there.
        ComponentActivity activity = findActivity(context);
        List<String> all = Arrays.asList(permissions);
        if (isGranted(activity, permissions)) {
            callback.onGranted(all, true);
            return;
        }
        Runnable request = () -> requestRuntime(activity, all, callback);
        if (interceptor != null) {
            interceptor.launchPermissionRequest(activity, all, request);
        } else {
            request.run();
        }
    }

    private static void requestRuntime(ComponentActivity activity, List<String> all, OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        for (String permission : all) {
            for (String p : runtimePermissions(permission)) {
                if (!runtime.contains(p) && ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    runtime.add(p);
                }
            }
        }
        if (runtime.isEmpty()) {
            requestSpecial(activity, all, callback);
        } else {
            launch(activity, new ActivityResultContracts.RequestMultiplePermissions(), runtime.toArray(new String[0]),
                    result -> requestSpecial(activity, all, callback));
        }
    }

    private static void requestSpecial(ComponentActivity activity, List<String> all, OnPermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= 30 && all.contains(Permission.MANAGE_EXTERNAL_STORAGE) && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.fromParts("package", activity.getPackageName(), null));
            launch(activity, new ActivityResultContracts.StartActivityForResult(), intent, result -> report(activity, all, callback));
        } else {
            report(activity, all, callback);
        }
    }

    @SuppressWarnings("unchecked")
    private static <I, O> void launch(ComponentActivity activity, ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + NEXT_KEY.getAndIncrement(), contract, result -> {
            launcher[0].unregister();
            callback.onActivityResult(result);
        });
        launcher[0].launch(input);
    }

    private static void report(Activity activity, List<String> all, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : all) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        callback.onDenied(denied, isPermanentDenied(activity, denied.toArray(new String[0])));
    }

    private static ComponentActivity findActivity(Context context) {
        while (!(context instanceof ComponentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (ComponentActivity) context;
    }
}
