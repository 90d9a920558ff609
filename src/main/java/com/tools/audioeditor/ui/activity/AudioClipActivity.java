/*
 * Hosts the waveform cut editor for one audio track. initView reads the bean and hands it to the
 * cut layout helper. copyFileToTemp then prepares the file to edit and asks the view model for
 * waveform data, which comes back over RxBus to updateTime and onto the layout. Back press asks
 * the helper's step manager whether edits exist, and either offers export through an exit dialog
 * or closes. Any call to finish releases the view model, onDestroy also clears the temp folder,
 * and a FinishCutEvent on the bus closes the screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.FinishCutEvent;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioClipViewModel;
import com.tools.audioeditor.ui.widget.BackWarnDialog;
import com.tools.audioeditor.ui.widget.waveform.AudioCutLayoutHelper;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.AudioCatchUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioClipActivity extends AbsLifecycleActivity<AudioClipViewModel> {
    private AudioBean mAudioBean;
    AudioCutLayoutHelper mCutLayoutHelper;

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioClipActivity.class);
    }

    /**
     * initView reads the bean back under "key_bundle"/"file_path".
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("file_path", audioBean);
        IntentUtils.startActivity(context, AudioClipActivity.class, bundle, "key_bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_clip;
    }

    @Override
    public void initView() {

        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("file_path");
        }

        // Without a bean there is nothing to edit, so the screen closes before the layout is set
        // up.
        if (mAudioBean == null) {
            ToastUtils.showLong(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mCutLayoutHelper = findViewById(R.id.cutLayout);
        mCutLayoutHelper.initAudioCutLayout(this, mAudioBean);
        mCutLayoutHelper.setActivity(this);
        // Runs only after mCutLayoutHelper is assigned, since updateTime dereferences it when the
        // requested waveform data comes back.
        copyFileToTemp();
        // On API 35 and up the bar colour and window fitting are set directly; older versions go
        // through ImmersionBar with a dark bar colour and light status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarColor(getColor(com.tools.base.lib.R.color.black));
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true, R.color.color_0f1426)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    private void copyFileToTemp() {
        // The temp folder is emptied first so working copies from an earlier session do not
        // remain.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        //自制文件目录
        if (!mAudioBean.isAppFile) {
            LogerUtils.d("不是私有目录===================================path===" + mAudioBean.filePath);
            //新文件
            String tempPath = SDCardUtils.getAudioTempPath() + File.separator + mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path===" + tempPath);
            long copyStartTime = System.currentTimeMillis();
            FileUtils.copyFileTo(mAudioBean.filePath, tempPath);
            LogerUtils.d("自制文件耗时======================================" + (System.currentTimeMillis() - copyStartTime));
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            mAudioBean.filePath = tempPath;
            //重新计算波形图片
            mViewModel.getWaveformData(mContext, mAudioBean.filePath);
        } else {
            //重新计算波形图片
            mViewModel.getWaveformData(mContext, mAudioBean.filePath);
        }
    }

    /*
     * 显示退出对话框
     * */
    public void showExitDialog() {
        BackWarnDialog backWarnDialog = new BackWarnDialog(this);
        backWarnDialog.setOkClickListener(v -> {
            //先判断权限
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            // Export opens on top while this screen stays, so the edits remain available.
            ExportAudioActivity.start(mContext);
            backWarnDialog.dismiss();
        });
        // Cancel discards the edits, closes the dialog and closes the screen.
        backWarnDialog.setCancelClickListener(v -> {
            backWarnDialog.dismiss();
            finish();
        });
        backWarnDialog.setCloseClickListener(v -> backWarnDialog.dismiss());
        backWarnDialog.show();
    }

    public AudioClipViewModel getViewModel() {
        return mViewModel;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(CopyOnWriteArrayList<HAEAudioVolumeObject> volumeObjects) {
        mCutLayoutHelper.setWaveData(volumeObjects);
    }

    @Override
    public void onBackPressed() {
        // The step manager reports whether any edit was made; unchanged audio closes without
        // asking.
        boolean hasModify = mCutLayoutHelper.mStepManager.showExitDialog();
        if (hasModify) {
            showExitDialog();
        } else {
            mViewModel.release();
            finish();
        }
    }

    @Override
    public void finish() {
        // Releasing here covers every route that ends in finish, including the dialog's cancel and
        // doFinish.
        mViewModel.release();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the working copies made by copyFileToTemp, then frees the layout's resources; the
        // helper is still null when initView closed early.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        if (mCutLayoutHelper != null) {
            mCutLayoutHelper.releaseView();
        }
        mViewModel.release();
        super.onDestroy();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void doFinish(FinishCutEvent event) {
        // A null event, or a screen already closing, is ignored.
        if (event == null || isFinishing()) {
            return;
        }
        LogerUtils.d("======================================剪辑页面已关闭");
        mViewModel.release();
        finish();
    }

}
