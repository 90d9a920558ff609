/*
 * Feeds the home screen. The two function lists come from the repository. Video picking runs
 * through PictureSelector and opens a follow-up activity chosen by the caller's type code. A
 * dialog sends users to the VIP center. VIP status from AppApplication's user info manager sets
 * how many videos can be picked.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.FunctionBean;
import com.tools.audioeditor.glide.GlideEngine;
import com.tools.audioeditor.ui.activity.MergeVideoAndAudioActivity;
import com.tools.audioeditor.ui.activity.SeparateAudioActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.ui.data.HomeRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends AbsViewModel<HomeRepository> {
    public final static int CODE_REQUEST_VIDEO = 0b1100101;
    public final static int CODE_REQUEST_VIDEO_AUDIO = 0b1100110;
    /**
     * Selection cap for VIP users; other users are limited to one video.
     */
    public static final int MAX_COUNT = 100;

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public List<FunctionBean> getCommFunctionList() {
        return mRepository.getCommFunctionList();
    }

    public List<FunctionBean> getHotFunctionList() {
        return mRepository.getHotFunctionList();
    }

    public void startVideoSelectActivity(Context context, int type) {
        // Example: a VIP gets maxCount 100 and can pick several videos, while a non-VIP gets 1.
        int maxCount = AppApplication.getUserInfoManager().isVip() ? MAX_COUNT : 1;
        // The camera entry is hidden, so only existing gallery videos are offered, and Glide loads
        // the thumbnails.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofVideo())
                .isDisplayCamera(false)
                .setMaxSelectNum(maxCount)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result, or a type other than 1 or 10, opens nothing.
                        if (result != null && !result.isEmpty()) {
                            if (type == 1) {   //提取视频里面的音频
                                // Type 1 hands over the whole selection, so all of a VIP's picks
                                // arrive in SeparateAudioActivity.
                                SeparateAudioActivity.start(context, result);
                            } else if (type == 10) {    //音乐合成视频
                                // Type 10 uses only the first pick, even if more were selected.
                                MergeVideoAndAudioActivity.start(context, result.get(0));
                            }
                        }
                    }

                    // Cancelling the picker is ignored, and nothing is reported to the caller.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Shows a light, iOS-style cancelable message whose cancel button only closes it.
     */
    public void showNoticeDialog(AppCompatActivity activity) {
        MessageDialog.build(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.batch_extract_need_vip)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.to_buy_vip, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The OK button opens the VIP center from the activity that showed the
                        // dialog.
                        VipCenterActivity.start(activity);
                        return false;
                    }
                })
                .setCancelButton(R.string.cancel)
                .show();
    }
}
