/*
 * An Android screen that receives an audio item in a bundle, copies it into the app's temp folder
 * when it is not already an app file, and lets the user play it, denoise it through the view
 * model, and save the result under a new name. Denoising reports through a "de_noise"
 * subscription; when it finishes, mDenoiseFilePath and isNoise are set and mAudioBean is replaced,
 * so playback and saving then use the denoised file. Playback time and dismiss requests arrive
 * over RxBus on the main thread. Leaving with an unsaved denoised file asks first, and teardown
 * stops playback and clears the temp path.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.tools.audioeditor.event.DenoiseEvent;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioDenoisingViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.AudioCatchUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FFmpeg音频降噪
 */
public class AudioDenoisingActivity extends AbsLifecycleActivity<AudioDenoisingViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;
    /**
     * Used as the progress bar maximum and divided by 1000 for the total-time label, so it is
     * treated as milliseconds; for example 185000 becomes a label for 185 seconds.
     */
    private long mAudioTotalTime;

    /**
     * Starts as the passed item, may be replaced by a bean for the temp copy, and after denoising
     * by a bean for the output file.
     */
    private AudioBean mAudioBean;
    /**
     * Empty until denoising finishes; once set it enables saving, triggers the exit prompt and
     * becomes the playback source.
     */
    private String mDenoiseFilePath;

    TextView mDenoise;

    /**
     * Set when denoising completes so a second run is refused; it is never reset on this screen.
     */
    private boolean isNoise = false;

    @Override
    protected boolean registerRxBus() {
        // Returning true opts this activity into RxBus, which the @RxSubscribe methods below rely
        // on.
        return true;
    }


    public static void start(Context context) {
        // No bundle is passed, so initView shows a failure toast and closes the screen.
        IntentUtils.startActivity(context, AudioDenoisingActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        // The item is stored under "audioBean" inside a bundle extra named "bundle", which is the
        // pair of keys initView reads back.
        IntentUtils.startActivity(context, AudioDenoisingActivity.class, bundle, "bundle");
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_denoising;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        // A missing bundle or item ends the screen here, before any view is bound, so later code
        // can assume mAudioBean is set.
        if (mAudioBean == null) {
            ToastUtils.showShort(AudioDenoisingActivity.this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mDenoise = findViewById(R.id.denoise);

        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDenoise.setOnClickListener(this);

        // 选择器背景设置
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
            R.color.white, 5, mSaveBtn);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
            R.color.white, 5, mDenoise);


        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_denoising);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        //设置总时间
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);
        // The cast to int is needed because ProgressBar takes an int maximum; PlayTime progress
        // uses the same units.
        mProgressBar.setMax((int) mAudioTotalTime);
        setDuration((int) (mAudioTotalTime / 1000));
        // From Android 15 onward the root view fits system windows so content is not laid out
        // under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
        // The copy runs synchronously on the main thread, so a large file delays the screen.
        copyFileToTemp();
    }

    /**
     * 把原音频copy到应用私有目录下
     */
    private void copyFileToTemp() {
        // The temp folder is cleared first, so leftovers from an earlier copy or denoise run are
        // removed before this run's copy is written.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        if (!mAudioBean.isAppFile) {
            //复制到私有目录
            LogerUtils.d("不是私有目录===================================path===" + mAudioBean.filePath);
            // The copy keeps the original file name, for example song.mp3 becomes the temp folder
            // plus separator plus song.mp3.
            String newFilePath = SDCardUtils.getAudioTempPath() + File.separator + mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path===" + newFilePath);
            long startTime = System.currentTimeMillis();
            FileUtils.copyFileTo(mAudioBean.filePath, newFilePath);
            long endTime = System.currentTimeMillis();
            LogerUtils.d("自制文件耗时======================================" + (endTime - startTime));
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            // Denoising and playback read mAudioBean.filePath, so pointing it at the copy makes
            // them work on the temp file.
            mAudioBean.filePath = newFilePath;
        }
    }


    /**
     * 保存文件弹窗
     */
    public void showSaveDialog(String path) {

        // The suggested name comes from mDenoiseFilePath rather than the path argument; every
        // caller in this class passes that same field.
        String fileName = com.tools.audioeditor.utils.FileUtils.getFileNameWithoutSuffix(mDenoiseFilePath);
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
            .setInputText(fileName)
            .setMessage(null)
            .setTheme(DialogSettings.THEME.LIGHT)
            .setCancelable(false)
            .setStyle(DialogSettings.STYLE.STYLE_IOS)
            .setCustomView(view)
            .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                // Returning true keeps the input dialog open so the user can correct the name.
                if (TextUtils.isEmpty(inputStr)) {
                    ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                    return true;
                }
                if (!FileUtils.correctNameWithoutSuff(inputStr)) {
                    ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
                    return true;
                }
                // The suffix comes from the source path, so the saved file keeps the denoised
                // file's format.
                File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + com.tools.audioeditor.utils.FileUtils.getFileSuffix(path));
                // An existing file is never overwritten; the user must pick another name.
                if (file.exists()) {
                    ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                    return true;
                }
                LogerUtils.d("保存文件名为==============================" + file.getAbsolutePath());
                // Copying and follow-up work run off the main thread: the saved file is opened in
                // the player as a one-item list, the use count is raised, "get_audio_list" is
                // posted so listeners can refresh, and this screen closes.
                ThreadUtils.startThread(() -> {
                    FileUtils.copyFileTo(path, file.getAbsolutePath());
                    AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(file.getAbsolutePath()), true);
                    List<AudioBean> audioBeans = new ArrayList<>();
                    audioBeans.add(audioBean);
                    PlayMusicActivity.start(mContext, audioBeans, audioBean, false);
                    SettingUtils.addUseCount();
                    RxBus.getDefault().post("get_audio_list");
                    finish();
                });
                // Returning false lets the dialog close while the copy continues in the
                // background.
                return false;
            }).setCancelButton(R.string.cancel)
            .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savebtn: {
                // Saving is refused until a denoised file exists.
                if (TextUtils.isEmpty(mDenoiseFilePath)) {
                    ToastUtils.showLong(AudioDenoisingActivity.this, R.string.do_not_denoise);
                    return;

                }
                showSaveDialog(mDenoiseFilePath);
            }
            break;
            case R.id.back: {
                // With a denoised file present, back goes through the save-or-discard prompt
                // instead of closing.
                if (!TextUtils.isEmpty(mDenoiseFilePath)) {
                    showExitDialog();
                    return;
                }
                finish();
            }
            break;
            case R.id.play: {
                // isPlaying is checked before isRunning so that a playing track is paused; a
                // paused one is resumed, and otherwise playback starts from the beginning.
                if (mViewModel.isPlaying()) {
                    mViewModel.pause();
                    setPlayState(mViewModel.isPlaying());
                    return;
                }
                if (mViewModel.isRunning()) {
                    mViewModel.resume();
                    setPlayState(mViewModel.isPlaying());
                    return;
                }
                playMusic();

            }
            break;
            case R.id.denoise: {
                //检查权限
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                // Only one denoise run is allowed per screen.
                if (isNoise) {
                    ToastUtils.showShort(AudioDenoisingActivity.this, R.string.denoise_complete);
                    return;
                }
                WaitDialog.show(this, R.string.denoiseing);

                //停止播放
                if (mViewModel.isRunning()) {
                    mViewModel.stopPlay();
                }
                // Output goes to the temp folder with a prefix added to the base name, so an input
                // of song.mp3 gives the name prefix plus song.
                mViewModel.denoiseAudio(mAudioBean.filePath, SDCardUtils.getAudioTempPath(), "降噪_" + com.tools.audioeditor.utils.FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath));
                registerSubscriber("de_noise", FFmpegProgressEvent.class).observe(this, event -> {
                    if (event != null) {
                        // Only the finishing event acts here; other progress events change
                        // nothing.
                        if (event.isFinish) {
                            isNoise = true;
                            WaitDialog.dismiss();
                            mDenoiseFilePath = event.fielPath;
                            Log.d("devlog", "降噪流程处理完成===================" + event.fielPath);
                            ToastUtils.showShort(AudioDenoisingActivity.this, R.string.denoise_complete);
                            // The new bean keeps the old duration, size and format but points at
                            // the output path and its file name.
                            mAudioBean = new AudioBean(event.fielPath, com.tools.audioeditor.utils.FileUtils.getFileNameWithSuffix(event.fielPath), mAudioBean.duration, mAudioBean.fileSize, mAudioBean.format, mAudioBean.size);
                            //停止播放
                            mViewModel.stopPlay();
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Three choices: save opens the name dialog, not saving closes the screen, and cancel just
     * dismisses the prompt.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
            .setTitle(R.string.notice)
            .setMessage(R.string.not_save)
            .setTheme(DialogSettings.THEME.LIGHT)
            .setCancelable(true)
            .setStyle(DialogSettings.STYLE.STYLE_IOS)
            .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                // mDenoiseFilePath is read when the button is pressed.
                showSaveDialog(mDenoiseFilePath);
                return false;
            }).setButtonOrientation(LinearLayout.VERTICAL)
            .setCancelButton(R.string.no_save)
            .setOnCancelButtonClickListener((baseDialog, v) -> {
                finish();
                return false;
            }).setOtherButton(R.string.cancel)
            .show();
    }

    // 降噪
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void denoiseResult(DenoiseEvent event) {
        if (event != null) {
            pcmToAudio(event.filePath);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String event) {
        // Only the "dismiss" string closes the wait dialog; other string events, such as
        // "get_audio_list", are ignored here.
        if (TextUtils.equals(event, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    private void setDuration(int totalTime) {
        // totalTime is in seconds.
        mPlayTotalTime.setText(TimeUtils.formatTime(totalTime));
    }

    //当前播放时间
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            // The same currentTime value drives both the label and the bar, whose maximum is
            // mAudioTotalTime.
            mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }


    @Override
    public void finish() {
        // Playback is stopped each time the screen finishes, including the early exit from
        // initView.
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in the title bar so both exits prompt before a denoised file is
        // lost.
        if (!TextUtils.isEmpty(mDenoiseFilePath)) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
        release();
    }

    private void release() {
        // The null check covers calls made before a view model is available.
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlay may run again here after finish already called it.
        release();
        // Two deletion helpers are run on the temp path, removing the copy and the denoised output
        // once the screen is gone.
        cleanCatch(SDCardUtils.getAudioTempPath());
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
    }

    public void cleanCatch(String path) {
        FileUtils.deleteAllFile(path);
    }


    public void audioToPcm() {
    }

    //PCM 转 音频
    public void pcmToAudio(String filePath) {
    }


    public void playMusic() {
        //play 音频
        setPlayState(mViewModel.playMusic(TextUtils.isEmpty(mDenoiseFilePath) ? mAudioBean.filePath : mDenoiseFilePath, this));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // On completion the icon and bar reset, while the current-time label keeps its last value.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    public void setPlayState(boolean isPlay) {
        // The button shows pause while playing and play otherwise.
        if (isPlay) {
            mPlayBtn.setImageResource(R.drawable.icon_pause);
        } else {
            mPlayBtn.setImageResource(R.drawable.icon_play_app);
        }
    }


}
