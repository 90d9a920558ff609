/*
 * Shows a screen that cuts segments out of one audio file and saves the result under a new name.
 * initView clears the cache and temp directories, reads the AudioBean from the launch bundle and
 * rejects FLAC files with a dialog; otherwise it sets AudioCutLayout's duration and path and asks
 * the view model for a SoundFile, which arrives back over RxBus. Deleting segments runs through
 * interceptMultAudio, and the AudioCutCompleteEvent reply replaces the current file, reloads the
 * layout and marks the work unsaved. Leaving with unsaved work offers a save dialog whose name
 * check leads to the view model save, the player and finish; onDestroy releases the layout and
 * clears both directories again.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.cut.AudioCutLayout;
import com.tools.audioeditor.cut.SoundFile;
import com.tools.audioeditor.event.AudioCutCompleteEvent;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioCutViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频裁剪
 */
public class AudioCutActivity extends AbsLifecycleActivity<AudioCutViewModel> {

    /**
     * Despite its name, KEY_INTENT_FILE_PATH stores the whole AudioBean inside the bundle kept
     * under KEY_INTENT_BUNDLE.
     */
    public static final String KEY_INTENT_BUNDLE = "key_bundle";
    public static final String KEY_INTENT_FILE_PATH = "file_path";

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INTENT_FILE_PATH, audioBean);
        IntentUtils.startActivity(context, AudioCutActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    /**
     * Duration in milliseconds as reported by MediaPlayer; the layout and the cut request receive
     * it in whole seconds.
     */
    private long mAudioTotalTime;
    private AudioBean mAudioBean;
    TextView mTitleName, mFileName;
    ImageView mBack, mQuestion;
    /**
     * Set to true only after a deletion completes; back button and back press then ask before
     * leaving.
     */
    public boolean isNeedSave = false;
    AudioCutLayout mAudioCutLayout;

    @Override
    public void initView() {
        mViewModel.cleanCatch(SDCardUtils.getAudioCatchPath());
        mViewModel.cleanCatch(SDCardUtils.getAudioTempPath());
        Bundle intentBundle = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);
        if (intentBundle != null) {
            mAudioBean = (AudioBean) intentBundle.getSerializable(KEY_INTENT_FILE_PATH);
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        // The FLAC check returns before any view is looked up, which leaves mAudioCutLayout null;
        // onDestroy checks for that.
        if (mAudioBean.fileName.toLowerCase().endsWith("flac")) {
            showChangeDialog();
            return;
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mFileName = findViewById(R.id.filename);
        mAudioCutLayout = findViewById(R.id.audiocutlayout);
        mQuestion = findViewById(R.id.btn);

        mBack.setOnClickListener(v -> {
            if (isNeedSave) {
                showExitDialog();
            } else {
                finish();
            }
        });

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_cut);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        mQuestion.setVisibility(View.VISIBLE);
        mQuestion.setImageResource(R.drawable.ic_question);
        mQuestion.setOnClickListener(v -> QuestionActivity.start(mContext));
        loadAudioData();
    }

    public void showChangeDialog() {
        // Both the change and cancel buttons only close the screen.
        MessageDialog.build(this).setTitle(R.string.notice).setMessage(R.string.not_support_flac).setTheme(DialogSettings.THEME.LIGHT).setCancelable(true).setStyle(DialogSettings.STYLE.STYLE_IOS).setOkButton(R.string.change, (baseDialog, v) -> {
            finish();
            return false;
        }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener((baseDialog, v) -> {
            finish();
            return false;
        }).show();
    }

    private void loadAudioData() {
        // Loads the current file into the layout; for a duration of 125400 ms the layout gets a
        // total of 125 seconds, while the displayed text comes from the bean's own duration
        // string.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);
        mAudioCutLayout.setTotalTime(mAudioTotalTime / 1000);
        mAudioCutLayout.setTotalTimeText(mAudioBean.duration);
        mAudioCutLayout.setFilePaht(mAudioBean.filePath);
        mAudioCutLayout.initAudioTimeLayout(this);
        getSoundFile(mAudioBean.filePath);
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Reply to interceptMultAudio: the new file becomes the current one, the wait dialog closes,
     * old selection positions are cleared, and the file is loaded again so the waveform matches
     * it.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void deleteFinish(AudioCutCompleteEvent event) {
        if (event != null) {
            isNeedSave = true;
            LogerUtils.d("删除成功新文件名============================" + event.path);
            WaitDialog.dismiss();
            mAudioBean = AudioBeanUtils.createAudioBean(new File(event.path), false);
            mAudioCutLayout.cleanPosition();
            loadAudioData();
        }
    }

    /**
     * Receives the SoundFile loaded by getSoundFile on the main thread and hands it to the layout
     * for drawing.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void soundFileResult(SoundFile soundFile) {
        if (soundFile != null) {
            mAudioCutLayout.setSoundFile(this, soundFile);
        }
    }

    public void getSoundFile(String audioPath) {
        mViewModel.loadSoundFile(this, audioPath);
    }

    /**
     * Shows the wait dialog that deleteFinish later dismisses, and passes the duration in seconds,
     * e.g. 125400 ms gives 125.
     */
    public void interceptMultAudio(List<AudioSegmentBean> segmentList) {
        WaitDialog.show(this, R.string.deleteing);
        mViewModel.interceptMultAudio(mAudioBean.filePath, segmentList, (int) mAudioTotalTime / 1000);
    }

    public void showSaveDialog(String defaultName, OnInputDialogButtonClickListener click) {
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this).setInputText(defaultName).setMessage(null).
                setTheme(DialogSettings.THEME.LIGHT).setCancelable(false).setStyle(DialogSettings.STYLE.STYLE_IOS).
                setCustomView(view).setOkButton(R.string.ok, click).setCancelButton(R.string.cancel).show();
    }

    /**
     * Returning true keeps the input dialog open for an empty name, an illegal name or a name
     * already on disk; returning false lets it close once saving has started.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        if (!FileUtils.correctNameWithoutSuff(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        // The extension comes from the current bean, so entering "clip" for an mp3 gives
        // "clip.mp3" in the audio directory.
        File outFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAudioBean.format);
        if (outFile.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        WaitDialog.show(this, R.string.saveing);
        mViewModel.saveFile(mAudioBean.filePath, outFile.getAbsolutePath());
        // Waits for a finished "cut_audio_progress" event, then opens the player on the saved
        // file, posts "get_audio_list" for list subscribers, counts one use and closes the screen.
        registerSubscriber("cut_audio_progress", CutAudioEvent.class).observe(this, event -> {
            if (event != null && event.isFinish) {
                WaitDialog.dismiss();
                AudioBean newAudioBean = AudioBeanUtils.createAudioBean(new File(event.fielPath), true);
                List<AudioBean> audioList = new ArrayList<>();
                audioList.add(newAudioBean);
                PlayMusicActivity.start(mContext, audioList, newAudioBean, false);
                RxBus.getDefault().post("get_audio_list");
                LogerUtils.d("保存成功=========================================================" + outFile.getAbsolutePath());
                SettingUtils.addUseCount();
                finish();
            }
        });
        return false;
    }

    public void showExitDialog() {
        MessageDialog.build(this).setTitle(R.string.notice).setMessage(R.string.not_save).setTheme(DialogSettings.THEME.LIGHT).setCancelable(true).setStyle(DialogSettings.STYLE.STYLE_IOS).setOkButton(R.string.yes_save, (baseDialog, v) -> {
            // Without canUse the purchase dialog opens and the exit dialog stays open; otherwise
            // the name dialog opens, pre-filled with a timestamped default name.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return true;
            }
            showSaveDialog(getOutFileName(), this::OnInputDialogButtonClickListener);
            return false;
        }).setButtonOrientation(LinearLayout.VERTICAL).setCancelButton(R.string.no_save).setOnCancelButtonClickListener((baseDialog, v) -> {
            finish();
            return false;
        }).setOtherButton(R.string.cancel).show();
    }

    public String getOutFileName() {
        // Default save name: the "剪辑_" prefix followed by the date string of the current time.
        return "剪辑_" + ConvertMp3Utils.getStrDate(System.currentTimeMillis());
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_cut;
    }

    @Override
    public void onBackPressed() {
        if (isNeedSave) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAudioCutLayout != null) {
            mAudioCutLayout.releaseView();
        }
        super.onDestroy();
        // Both directories are cleared after the base teardown, matching the clearing done at
        // start.
        mViewModel.cleanCatch(SDCardUtils.getAudioCatchPath());
        mViewModel.cleanCatch(SDCardUtils.getAudioTempPath());
    }
}
