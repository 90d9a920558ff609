/*
 * Builds and shows the app's dialogs: a file-permission warning, a notification-permission prompt,
 * two prompts that lead to VipCenterActivity, and a ringtone picker. In the first four dialogs,
 * each button handler dismisses its dialog and runs any follow-up action from the same handler.
 * The ringtone picker holds the only real logic: it applies each checked sound type through
 * SystemSettingUtils and reports the outcome by toast.
 */
package com.tools.audioeditor.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.NoticeNeedVipDialog;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.ui.dialog.NeedPermissionDialog;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogUtils {

    /**
     * 显示权限弹框
     *
     * @param context
     */
    public static void shoWarningDialog(Context context, View.OnClickListener okListener) {
        UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitle(context.getString(R.string.no_permission));
        dialog.setMessage(context.getString(R.string.all_file_sd));
        dialog.setOkText(context.getString(R.string.to_open_file_permission));
        // Dismisses before running the caller's listener, so the listener runs with the dialog
        // already closed; a null listener just closes it.
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 显示通知弹框
     *
     * @param context
     * @param permissionCallback
     */

    public static void showNeedNotificationPermissionDialog(final Context context, OnPermissionCallback permissionCallback) {
        NeedPermissionDialog dialog = new NeedPermissionDialog(context);
        dialog.setTitle(context.getString(R.string.play_audio_permission));
        List<PermissionDialogBean> data = new ArrayList<>();
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older devices the
        // dialog lists no permission rows and OK only dismisses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.add(new PermissionDialogBean(R.drawable.icon_need_permission_notice, context.getString(R.string.recorder_permission_not), context.getString(R.string.recorder_permission_need_not)));
        }
        dialog.setPermission(data);
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionsUtils.requestPermission(context, permissionCallback, Manifest.permission.POST_NOTIFICATIONS);
            }
        });
        dialog.show();
    }

    /**
     * 显示非vip弹框
     *
     * @param context
     */
    public static void showNotVipDialog(final Context context) {
        NoticeNeedVipDialog dialog = new NoticeNeedVipDialog(context);
        // show() is called before the title, message and listeners are set, so these apply to a
        // dialog that is already visible.
        dialog.show();
        dialog.setTitle(context.getString(R.string.batch_convert));
        dialog.setMsg(context.getString(R.string.batch_convert_need_vip));
        dialog.setOkClickListener(v -> {
            VipCenterActivity.start(context);
            dialog.dismiss();
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 显示播放视频次数不足弹框
     *
     * @param mContext
     */
    public static void showPlayRewardVideoCountNotEnoughDialog(final Context mContext) {
        // Offers a recharge through VipCenterActivity once the count has run out; both buttons
        // dismiss the dialog.
        MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.setTitle(R.string.count_not_enough);
        dialog.setMessage(R.string.play_video_count_not_enough);
        dialog.setPositiveButton(R.string.to_recharge, v -> {
            VipCenterActivity.start(mContext);
            dialog.dismiss();
        });
        dialog.setNegativeButton(R.string.cancel, v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 显示设置铃声对话框
     *
     * @param appCompatActivity
     * @param selectAudioPath
     */
    public static void showRingtoneDialog(final AppCompatActivity appCompatActivity, String selectAudioPath) {
        // The custom layout supplies three check boxes, one for each sound type, which are read
        // when OK is pressed.
        View customView = ViewUtils.inflateView(appCompatActivity, R.layout.dialog_set_ringtone);
        CheckBox ringtone = customView.findViewById(R.id.ringtone);
        CheckBox notification = customView.findViewById(R.id.notification);
        CheckBox alarm = customView.findViewById(R.id.alarm);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so the dialog closes only through its buttons; cancel closes it without
        // changing any sound.
        MessageDialog messageDialog = MessageDialog.build(appCompatActivity).setTitle(R.string.set_to_ring)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setCancelButton(R.string.cancel);
        messageDialog.setOkButton(R.string.set, (baseDialog, v) -> {
            // Each checked type is applied on its own, in the order ringtone, notification, alarm,
            // and a failure does not stop the later ones.
            int callRingtone = 0;//0 空，1.成功，2.失败
            int callNotification = 0;//0 空，1.成功，2.失败
            int callAlarm = 0;//0 空，1.成功，2.失败
            //铃声
            if (ringtone.isChecked()) {
                if (SystemSettingUtils.setRingtone(appCompatActivity, selectAudioPath)) {
                    callRingtone = 1;
                } else {
                    callRingtone = 2;
                }
            }
            //通知
            if (notification.isChecked()) {
                if (SystemSettingUtils.setNotificationRing(appCompatActivity, selectAudioPath)) {
                    callNotification = 1;
                } else {
                    callNotification = 2;
                }
            }
            //闹钟
            if (alarm.isChecked()) {
                if (SystemSettingUtils.setAlarmRing(appCompatActivity, selectAudioPath)) {
                    callAlarm = 1;
                } else {
                    callAlarm = 2;
                }
            }
            // When nothing is checked, a prompt is shown and true is returned, which in this
            // dialog library keeps the dialog open for a choice; every other outcome returns false
            // and lets it close.
            if (callRingtone == 0 && callNotification == 0 && callAlarm == 0) {
                ToastUtils.showShort(appCompatActivity, R.string.select_ring_type);
                return true;
            } else {
                // Only one toast appears, checked in the order ringtone, notification, alarm. For
                // example, ringtone 1, notification 0 and alarm 2 shows the alarm-failure message;
                // the success message shows only when no checked type failed.
                if (callRingtone == 2) {
                    ToastUtils.showShort(appCompatActivity, R.string.set_ring_fail);
                    return false;
                } else if (callNotification == 2) {
                    ToastUtils.showShort(appCompatActivity, R.string.set_notif_fail);
                    return false;

                } else if (callAlarm == 2) {
                    ToastUtils.showShort(appCompatActivity, R.string.set_alarm_fail);
                    return false;
                } else {
                    ToastUtils.showShort(appCompatActivity, R.string.set_success);
                    return false;
                }
            }
        }).show();
    }
}
