/*
 * Posts local notifications through a chain of show overloads that fill in defaults and all end in
 * the full twelve-argument show. Before anything is posted, openNotificationChannel checks that
 * notifications are enabled for the app. On Android O and later it also checks that the target
 * channel is not set to importance none. If either check fails, the matching system settings
 * screen is opened and the notification is dropped. On O and later the channel has to exist before
 * show uses it, which setNotificationChannel does for the default channel.
 */
package com.tools.audioeditor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;

public class NotificationUtil {
    /**
     * The default channel id is the app's package name, read once when the class loads, so the
     * application instance must already exist by then.
     */
    public static final String NOTIFICATION_CHANNEL = AppApplication.getInstance().getPackageName();
    public static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * One fixed request code serves every content intent; with FLAG_UPDATE_CURRENT an existing
     * matching PendingIntent for the same activity is updated rather than duplicated.
     */
    public static final int RequestCode = 1000000000;

    /**
     * 设置NotificationChannel
     *
     * @param context
     */
    public static void setNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels only exist from Android O, so older versions skip this; the default channel
            // is named "recorder" with high importance.
            createNotificationChannel(context, NOTIFICATION_CHANNEL, "recorder", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * 创建NotificationChannel
     *
     * @param context
     * @param channelId
     * @param channelName
     * @param importance
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }

    public static void show(Context context, String title, String content, Class<?> cls) {
        show(context, title, content, null, 0, NOTIFICATION_CHANNEL, cls);
    }

    public static void show(Context context, String title, String content, RemoteViews remoteViews, Class<?> cls) {
        show(context, title, content, remoteViews, 0, NOTIFICATION_CHANNEL, cls);
    }

    public static void show(Context context, String title, String content, String channel, Class<?> cls) {
        show(context, title, content, null, 0, channel, cls);
    }

    public static void show(Context context, String title, String content, RemoteViews remoteViews, String channel, Class<?> cls) {
        show(context, title, content, remoteViews, 0, channel, cls);
    }

    /**
     * 显示消息
     *
     * @param context
     * @param title
     * @param content
     * @param notifyId
     */
    public static void show(Context context, String title, String content, RemoteViews remoteViews, int notifyId, String channel, Class<?> cls) {
        // Zero icon ids make the full overload fall back to the launcher icon; subtext and ticker
        // are null, the priority value is 3, and notifyId comes from the caller, which is 0 for
        // all four shorter overloads.
        show(context, 0, 0, title, null, content, 3, null, remoteViews, notifyId, channel, cls);
    }

    /**
     * 显示消息
     *
     * @param context
     * @param title
     * @param content
     * @param notifyId
     * @param channel
     */
    public static void show(Context context, int largeIcon, int smallIcon, String title, String subText, String content,
                            int priority, String ticker, RemoteViews remoteViews, int notifyId, String channel, Class<?> cls) {
        PendingIntent pendingIntent = null;
        if (cls != null) {
            // With a null activity class the content intent and full-screen intent are both null,
            // so tapping opens nothing.
            pendingIntent = PendingIntent.getActivity(context, RequestCode, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted when notifications are blocked; the user is sent to the settings page
        // instead.
        if (!openNotificationChannel(context, notificationManager, channel))
            return;

        NotificationCompat.Builder builder;
        // The channel id only applies on O and later; older builders ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channel);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Empty strings become null so that field is left out, an empty ticker is replaced by the
        // app name, and a zero icon id uses the launcher icon.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon == 0 ? R.mipmap.ic_launcher : largeIcon))
                .setSmallIcon(smallIcon == 0 ? R.mipmap.ic_launcher : smallIcon)
                .setContentText(TextUtils.isEmpty(content) ? null : content)
                .setContentTitle(TextUtils.isEmpty(title) ? null : title)
                .setSubText(TextUtils.isEmpty(subText) ? null : subText)
                .setPriority(priority)
                .setTicker(TextUtils.isEmpty(ticker) ? context.getString(R.string.app_name) : ticker)
                .setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)//设置通知时间是否显示
                .setAutoCancel(false)//点击后是否自动移除通知
                .setDefaults(Notification.DEFAULT_SOUND)//设置通知的提醒方式：声音
                .setContentIntent(pendingIntent)//点击通知的跳转页面
                .setFullScreenIntent(pendingIntent, true);    //设置通知以高优先级显示在屏幕
        // Posting again with the same notifyId replaces the earlier notification, so callers of
        // the shorter overloads, which all use 0, keep only one notification visible.
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * 开启NotificationChannel
     *
     * @param context
     * @return
     */
    public static Boolean openNotificationChannel(Context context, NotificationManager notificationManager, String channel) {
        // The app-wide switch is checked first; passing a null channel opens the app's general
        // notification page rather than a channel page.
        if (!isNotificationEnabled(context)) {
            toNotifySetting(context, null);
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channel);
            // Importance none means the user turned this channel off, so its own settings page is
            // opened.
            if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                toNotifySetting(context, notificationChannel.getId());
                return false;
            }
        }
        return true;
    }

    /**
     * 获得通知权限是否打开
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * 跳转到通知权限设置页
     *
     * @param context
     * @param channel
     */
    public static void toNotifySetting(Context context, String channel) {
        Intent intent = new Intent();
        // On O and later the standard extras are used, and a non-empty channel id opens that
        // channel's page instead of the app page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {    //8.0及以上
            if (TextUtils.isEmpty(channel)) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel);
            }
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // Before O the app is identified by the "app_package" and "app_uid" extras.
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        context.startActivity(intent);
    }
}
