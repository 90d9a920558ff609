/*
 * Runs as a foreground service with a microphone-type notification while recording. Each start
 * command rebuilds the notification from the recorder's current state, showing either a paused or
 * a recording text. It reposts the notification under one fixed id, so repeated starts update the
 * same notification instead of adding new ones. Tapping the notification reopens the recording
 * screen.
 */
package com.tools.audioeditor.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.tools.audioeditor.R;
import com.tools.audioeditor.recorder.RecordState;
import com.tools.audioeditor.recorder.RecorderHelper;
import com.tools.audioeditor.ui.activity.RecorderAudioActivity;
import com.tools.audioeditor.utils.NotificationUtil;

/**
 * 录音时的前台服务，录音页每次开始/暂停时启动（更新通知），停止录音时停止
 */
public class RecorderService extends Service {
    private static final int NOTIFY_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Makes sure the channel exists before the builder refers to it by id.
        NotificationUtil.setNotificationChannel(this);
        // Only PAUSE switches the text; any other state shows the recording text.
        boolean pause = RecorderHelper.getInstance().getState() == RecordState.PAUSE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, RecorderAudioActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, NotificationUtil.NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(pause ? R.string.pause : R.string.audio_recording))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        // From Android Q the foreground service type can be declared, here microphone. Older
        // versions take only the id and the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFY_ID, notification);
        }
        // Not sticky: if the process is killed, the service is not recreated until a new start
        // command arrives.
        return START_NOT_STICKY;
    }
}
