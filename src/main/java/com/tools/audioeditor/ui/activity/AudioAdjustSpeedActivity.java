/*
 * Lets the user pick a speed, render a sped-up copy of the source through the view model, preview
 * it and save it under a new name. mAdjustPath marks a render in progress and mOutPath the
 * finished result. Progress events are matched against mAdjustPath and, when finished, promote it
 * to mOutPath. Cancelling, a failure or a new render clears these paths. Playback, progress ticks
 * and saving all choose between the source and mOutPath. Saving copies the rendered file on a
 * worker thread and then opens the player screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioAdjustSpeedViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频变速：0.5倍到2.0倍，每档0.1。Preview plays the source at the chosen speed, or the processed
 * file at normal speed once there is one; the processed file stays in the temp directory until saved.
 */
public class AudioAdjustSpeedActivity extends AbsLifecycleActivity<AudioAdjustSpeedViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Seek bar position 5 is 1.0x; speed = (5 + progress) / 10.
     */
    public static final int MAX_SPEED = 15;
    /**
     * View references bound in initView, assigned only after the audio bean check passes.
     */
    ImageView mBack;
    TextView mTitleName;
    ImageView mPlayBtn;
    TextView mSaveBtn;
    SeekBar mSeekBar;
    TextView mFileName;
    ProgressBar mProgressBar;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    TextView mSpeed;
    TextView mAdjust;

    /**
     * Views inside the progress dialog. They are rebound each time showProgressDialog runs and
     * stay null until the first render.
     */
    private TextView mProgress;
    private ProgressBar mCutProgressBar;

    /**
     * Current factor from the seek bar, kept in step by setSpeed and passed to the render call.
     */
    private double mSpeedValue = 1.0;
    /**
     * Null whenever no render is running; it is cleared on finish, cancel and failure so that late
     * events are ignored.
     */
    private String mAdjustPath;//正在处理的输出路径
    /**
     * Non-empty only after a render has finished. It switches the preview to the rendered file at
     * 1x and enables saving and the exit prompt.
     */
    private String mOutPath;//变速后的输出文件路径
    private AudioBean mAudioBean;

    /**
     * Passes the bean serialized inside a bundle, under the keys that initView reads back.
     */
    public static void start(Context context, AudioBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", bean);
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        // Clears leftovers from an earlier session before anything is rendered.
        SDCardUtils.cleanDirectory(SDCardUtils.getAudioTempPath());
        Bundle extra = getIntent().getBundleExtra("bundle");
        if (extra != null) {
            mAudioBean = (AudioBean) extra.getSerializable("audioBean");
        }
        // Without a bean there is nothing to edit, so the screen closes before any view is bound.
        // onDestroy touches only the view model and the temp folder, not the unbound views.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mSeekBar = findViewById(R.id.seekBar);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mSpeed = findViewById(R.id.speed);
        mAdjust = findViewById(R.id.adjust);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mAdjust.setOnClickListener(this);
        findViewById(R.id.speedadd).setOnClickListener(this);
        findViewById(R.id.speedreduce).setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mAdjust);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_speed);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        setDuration(mAudioBean.filePath);
        // A max of 15 gives sixteen positions: 0.5x at 0 up to 2.0x at 15.
        mSeekBar.setMax(MAX_SPEED);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starting at 5 selects 1.0x. The change from 0 fires onProgressChanged, which runs
        // setSpeed and fills in the speed label.
        mSeekBar.setProgress(5);
        // Registered once; the key is shared with the volume screen, so only events for the file
        // being processed here are taken.
        registerSubscriber("adjust_volume", FFmpegProgressEvent.class).observe(this, event -> {
            if (event == null || mAdjustPath == null || !TextUtils.equals(event.fielPath, mAdjustPath)) {
                return;
            }
            // On finish the render becomes the output, and the total time and bar maximum switch
            // to the new file, whose length differs from the source.
            if (event.isFinish) {
                mProgressDialog.doDismiss();
                mOutPath = mAdjustPath;
                mAdjustPath = null;
                setDuration(mOutPath);
            } else if (mProgress != null) {
                // Capped at 99 so the dialog never shows 100% before the finish event closes it.
                int percent = Math.min(event.percent, 99);
                mProgress.setText(percent + "%");
                // The bar uses the raw current and total values from the event, independently of
                // the percent text.
                mCutProgressBar.setMax(event.total);
                mCutProgressBar.setProgress(event.current);
            }
        });

        // On VANILLA_ICE_CREAM and later the root view fits system windows, so its content is
        // padded clear of the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_adjust_speed;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    public void setSpeed(int progress) {
        // Example: progress 0 gives (5+0)/10.0 = 0.5, and progress 15 gives 2.0. Dividing by 10.0
        // keeps the result a double.
        mSpeedValue = (5 + progress) / 10.0;
        mSpeed.setText(getString(R.string.speed_x, String.valueOf(mSpeedValue)));
        // Applied only while playing: setting playback params on a paused player starts it.
        if (mViewModel.isPlaying()) {
            mViewModel.setPlaySpeed(getPlaySpeed());
        }
    }

    /**
     * Only the source is previewed at the chosen speed; a processed file already has it.
     */
    private float getPlaySpeed() {
        return TextUtils.isEmpty(mOutPath) ? (float) mSpeedValue : 1f;
    }

    /**
     * The name field is prefilled from the file being saved, and the custom view is attached at
     * full width.
     */
    public void showSaveDialog(String filePath) {
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(FileUtils.getFileNameWithoutSuffix(filePath))
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, this::OnInputDialogButtonClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Returning true keeps the input dialog open so the name can be corrected.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        // The target sits in the app audio folder and keeps the source's format as its extension.
        // An existing name is refused, never overwritten.
        File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAudioBean.format);
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        WaitDialog.show(this, R.string.saveing);
        mViewModel.stopPlay();
        ThreadUtils.startThread(() -> {
            // The copy runs off the main thread; an empty returned path counts as failure below.
            String filePath = com.tools.base.lib.utils.FileUtils.copyFile(mOutPath, file.getAbsolutePath());
            // Results return to the main thread to dismiss the wait dialog, show toasts and start
            // the player screen.
            HandlerUtils.post(() -> {
                WaitDialog.dismiss();
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.showLong(mContext, R.string.save_error);
                    return;
                }
                // The saved file becomes a one-item playlist for the player screen. The string is
                // posted on the bus for its subscribers, and the use count rises only when the
                // copy succeeds.
                AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(filePath), true);
                List<AudioBean> audioList = new ArrayList<>();
                audioList.add(audioBean);
                PlayMusicActivity.start(this, audioList, audioBean, false);
                RxBus.getDefault().post("get_audio_list");
                SettingUtils.addUseCount();
                finish();
            });
        });
        // Returning false lets the input dialog close while the save continues.
        return false;
    }

    /**
     * Rebinds mProgress and mCutProgressBar to the new dialog's views, so progress events update
     * the dialog on screen.
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mCutProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.speed_adding)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, (baseDialog, v) -> {
                    // Cancel does not stop the render at once: it asks for confirmation, and
                    // returning true keeps the progress dialog open meanwhile.
                    showCancelDialog();
                    return true;
                });
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    // Clearing mAdjustPath first makes any later progress or finish event for the
                    // cancelled file fail the path match, so it is dropped.
                    mAdjustPath = null;
                    mProgressDialog.doDismiss();
                    mViewModel.stopCutAudio();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adjust) {
            // Always processes the source, into the temp directory, which is wiped on entry and on destroy.
            mViewModel.stopPlay();
            // Stopping playback and clearing mOutPath makes the new render replace any earlier
            // result. The preview reverts to the source until the render finishes.
            setPlayState(false);
            mOutPath = null;
            // Output name: a fixed prefix, then the source name without its suffix, then the
            // source format as the extension, inside the temp folder. A repeated render therefore
            // reuses the same path.
            mAdjustPath = SDCardUtils.getAudioTempPath() + "/变速_" + FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath) + "." + mAudioBean.format;
            showProgressDialog();
            mViewModel.adjustAudioSpeed(mAudioBean.filePath, mSpeedValue, mAdjustPath);
        } else if (id == R.id.speedadd) {
            // The plus and minus buttons move the bar one step, which is 0.1x. SeekBar clamps the
            // value to 0..15, and its listener applies the speed.
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
        } else if (id == R.id.speedreduce) {
            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
        } else if (id == R.id.savebtn) {
            // When the user manager denies use, the purchase dialog opens instead and nothing else
            // is checked.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            if (TextUtils.isEmpty(mOutPath)) {
                ToastUtils.showLong(mContext, R.string.please_adjust_speed_first);
                return;
            }
            showSaveDialog(mOutPath);
        } else if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.play) {
            // Three cases: playing pauses; a paused session resumes; otherwise a new playback
            // starts. A speed change made while paused was not applied, so resume applies
            // getPlaySpeed again.
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
                setPlayState(false);
            } else if (mViewModel.isRunning()) {
                mViewModel.resume();
                mViewModel.setPlaySpeed(getPlaySpeed());
                setPlayState(true);
            } else {
                playMusic();
            }
        }
    }

    public void playMusic() {
        // The speed goes to the view model first. playMusic then takes the rendered file if there
        // is one, otherwise the source, and the button icon follows its boolean result.
        mViewModel.setPlaySpeed(getPlaySpeed());
        setPlayState(mViewModel.playMusic(TextUtils.isEmpty(mOutPath) ? mAudioBean.filePath : mOutPath, this));
    }

    public void setPlayState(boolean isPlaying) {
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }

    @Override
    public void onBackPressed() {
        // An unsaved render brings up the save prompt; without one the screen closes directly.
        if (!TextUtils.isEmpty(mOutPath)) {
            showExitDialog();
        } else {
            finish();
        }
    }

    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, view) -> {
                    // Same gate as the save button; returning true keeps this prompt open.
                    if (!AppApplication.getUserInfoManager().canUse()) {
                        BuyVipDialog.showDialog(mContext);
                        return true;
                    }
                    showSaveDialog(mOutPath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    // Leaving without saving closes the screen, and onDestroy then wipes the temp
                    // render.
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    /**
     * Total time label and progress maximum of the file that plays next.
     */
    private void setDuration(String filePath) {
        // The value is treated as milliseconds: the bar maximum takes it as is and the label gets
        // whole seconds, so 83500 is shown as 83 seconds.
        long duration = ConvertMp3Utils.getAudioDurationForMediaPlayer(filePath);
        mProgressBar.setMax((int) duration);
        mProgressBar.setProgress(0);
        mPlayTotalTime.setText(TimeUtils.formatTime((int) (duration / 1000)));
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        // Playback ticks move the bar in the same millisecond units that setDuration uses for its
        // maximum.
        if (time != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) time.currentTime));
            mProgressBar.setProgress((int) time.currentTime);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String text) {
        // Only "dismiss", posted when the run fails, closes the progress dialog. Other strings
        // on the bus, such as "get_audio_list", are ignored.
        if (TextUtils.equals(text, "dismiss") && mProgressDialog != null) {
            // Clearing mAdjustPath also drops any stray events from the failed run.
            mAdjustPath = null;
            mProgressDialog.doDismiss();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the icon and the bar; the current-time label keeps its last value.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview, then the temp directory is wiped, which discards any render that was
        // not saved.
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
        SDCardUtils.cleanDirectory(SDCardUtils.getAudioTempPath());
    }
}
