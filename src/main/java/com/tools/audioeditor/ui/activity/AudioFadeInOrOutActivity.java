/*
 * Lets the user apply a fade-in and/or fade-out to one audio file, preview the result, and save it
 * under a new name. initView reads the AudioBean passed through start(Context, AudioBean) and
 * sizes the seek bars from the file's duration. The fade button hands the chosen seconds to
 * AudioFadeViewModel, and the outcome returns as an RxBus FadeInOrOutEvent to fadeResult.
 * fadeResult swaps mAudioBean and mFadeFilePath to the faded file, so later playback and saving
 * use it. Playback state lives in the view model, and PlayTime events move the progress bar. The
 * temp audio directory is emptied when the screen opens and again in onDestroy.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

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
import com.tools.audioeditor.event.FadeInOrOutEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioFadeViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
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
 * Listens for clicks, the three seek bars and MediaPlayer completion. mProgressBar works in
 * milliseconds, while mInSeekBar and mOutSeekBar work in whole seconds.
 */
public class AudioFadeInOrOutActivity extends AbsLifecycleActivity<AudioFadeViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    ImageView mBack;
    TextView mSaveBtn, mTitleName, mFileName, mPlayCurrTime, mPlayTotalTime;
    ImageView mPlayBtn;
    SeekBar mProgressBar, mInSeekBar, mOutSeekBar;
    TextView mFadeBtn;
    private AudioBean mAudioBean;
    /**
     * Playback length in milliseconds, as reported by ConvertMp3Utils for the source file.
     */
    private long mAudioTotalTime;
    private String mFileNameStr;
    /**
     * Path of the latest successful fade output. It stays empty until fadeResult reports success,
     * and being non-empty is what makes saving allowed and makes leaving ask for confirmation.
     */
    private String mFadeFilePath;
    private boolean isNoise = false;
    AppCompatCheckBox mFadeInCheckBox, mFadeOutCheckBox;
    AppCompatTextView mFadeInSecond, mFadeOutSecond;
    /**
     * Whole seconds of the source, truncated, e.g. 125400 ms gives 125. It is the upper bound for
     * both fade durations.
     */
    private int mTotalTimeSecond;

    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class);
    }

    /**
     * The bean travels as a Serializable under "audioBean" inside a Bundle stored under "bundle",
     * which is the pair of keys initView reads back.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class, bundle, "bundle");
    }

    /**
     * Without an AudioBean the activity shows a toast and finishes before any view lookup, so the
     * later steps can rely on mAudioBean being non-null.
     */
    @Override
    public void initView() {
        // Clears leftovers from an earlier session in the temp audio directory before any new fade
        // output is produced.
        cleanCatch(SDCardUtils.getAudioTempPath());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mFileNameStr = mAudioBean.fileName;
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mFadeBtn = findViewById(R.id.fade_in_out);
        mInSeekBar = findViewById(R.id.inseekbar);
        mOutSeekBar = findViewById(R.id.outseekbar);
        mFadeInCheckBox = findViewById(R.id.fadein);
        mFadeOutCheckBox = findViewById(R.id.fadeout);
        mFadeInSecond = findViewById(R.id.fadeintext);
        mFadeOutSecond = findViewById(R.id.fadeouttext);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mFadeBtn.setOnClickListener(this);
        findViewById(R.id.fadeintimeadd).setOnClickListener(this);
        findViewById(R.id.fadeintimeareduce).setOnClickListener(this);
        findViewById(R.id.fadeouttimeadd).setOnClickListener(this);
        findViewById(R.id.fadeouttimereduce).setOnClickListener(this);
        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mInSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mOutSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mProgressBar.setOnSeekBarChangeListener(this);
        mInSeekBar.setOnSeekBarChangeListener(this);
        mOutSeekBar.setOnSeekBarChangeListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mFadeBtn);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_fade);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The cast binds before the division on the next line, so the millisecond value is
        // truncated to whole seconds by integer division.
        mAudioTotalTime = (int) ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);
        mTotalTimeSecond = (int) mAudioTotalTime / 1000;
        mProgressBar.setMax((int) mAudioTotalTime);
        mInSeekBar.setMax(mTotalTimeSecond);
        mOutSeekBar.setMax(mTotalTimeSecond);
        setDuration(mTotalTimeSecond);
        // Files shorter than 10 seconds start with no fade, since a 3-second default would take up
        // much of a short clip. Longer files start at 3 seconds each way.
        if (mTotalTimeSecond < 10) {
            mInSeekBar.setProgress(0);
            mOutSeekBar.setProgress(0);
        } else {
            mInSeekBar.setProgress(3);
            mOutSeekBar.setProgress(3);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * Suggests a default name made of a fixed prefix and the source name without its extension.
     * The file is written into the app's audio directory with the current bean's format as its
     * extension.
     */
    public void showSaveDialog(String filePath) {
        String fileName = "淡出_" + FileUtils.getFileNameWithoutSuffix(mFileNameStr);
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
                    // Each rejected name returns true and the accepted path returns false. In
                    // kongzue's v3 InputDialog, returning true keeps the dialog open so the user
                    // can correct the name.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAudioBean.format);
                    if (file.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件名为==============================" + file.getAbsolutePath());
                    // The copy and bean creation run off the UI thread. finish() is called only
                    // after the copy, so the temp-directory cleanup in onDestroy cannot run before
                    // the saved file has been copied out. The "get_audio_list" post tells
                    // subscribers to reload the audio list.
                    ThreadUtils.startThread(() -> {
                        com.tools.base.lib.utils.FileUtils.copyFileTo(filePath, file.getAbsolutePath());
                        AudioBean bean = AudioBeanUtils.createAudioBean(file, true);
                        List<AudioBean> audioBeans = new ArrayList<>();
                        audioBeans.add(bean);
                        PlayMusicActivity.start(mContext, audioBeans, bean, false);
                        RxBus.getDefault().post("get_audio_list");
                        SettingUtils.addUseCount();
                        finish();
                    });
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The four step buttons move a fade bar by one second within 0..mTotalTimeSecond. An
        // out-of-range step returns before the label or bar changes, e.g. pressing add at 125 of
        // 125 does nothing.
        if (vId == R.id.fadeintimeadd) {
            int time = mInSeekBar.getProgress() + 1;
            if (time > mTotalTimeSecond) {
                return;
            }
            mFadeInSecond.setText(getString(R.string.fade_time, time + ""));
            mInSeekBar.setProgress(time);
        } else if (vId == R.id.fadeintimeareduce) {
            int time = mInSeekBar.getProgress() - 1;
            if (time < 0) {
                return;
            }
            mFadeInSecond.setText(getString(R.string.fade_time, time + ""));
            mInSeekBar.setProgress(time);
        } else if (vId == R.id.fadeouttimeadd) {
            int time = mOutSeekBar.getProgress() + 1;
            if (time > mTotalTimeSecond) {
                return;
            }
            mFadeOutSecond.setText(getString(R.string.fade_time, time + ""));
            mOutSeekBar.setProgress(time);
        } else if (vId == R.id.fadeouttimereduce) {
            int time = mOutSeekBar.getProgress() - 1;
            if (time < 0) {
                return;
            }
            mFadeOutSecond.setText(getString(R.string.fade_time, time + ""));
            mOutSeekBar.setProgress(time);
        } else if (vId == R.id.fade_in_out) {
            // Fading is gated on the user-info manager's canUse check, and a refused user gets the
            // purchase dialog instead.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            fadeInOrOut();
        } else if (vId == R.id.savebtn) {
            // Saving needs a finished fade, because mFadeFilePath is set only by fadeResult.
            if (TextUtils.isEmpty(mFadeFilePath)) {
                ToastUtils.showLong(this, R.string.has_not_save);
                return;
            }
            showSaveDialog(mFadeFilePath);
        } else if (vId == R.id.back) {
            if (!TextUtils.isEmpty(mFadeFilePath)) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (vId == R.id.play) {
            // The view model separates a paused player (isRunning true, not playing), which
            // resumes, from no active playback, which starts playMusic afresh. The icon is
            // refreshed from isPlaying after each change.
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
                setPlayState(mViewModel.isPlaying());
            } else {
                if (mViewModel.isRunning()) {
                    mViewModel.resume();
                    setPlayState(mViewModel.isPlaying());
                } else {
                    playMusic();
                }
            }
        }
    }

    /**
     * An unchecked box contributes 0 seconds whatever its bar shows. If both come out as 0, the
     * request is refused, e.g. fade-in checked at 0 with fade-out unchecked gives a toast.
     */
    public void fadeInOrOut() {
        int fadeInTime = 0;
        if (mFadeInCheckBox.isChecked()) {
            fadeInTime = mInSeekBar.getProgress();
        }
        int fadeOutTime = 0;
        if (mFadeOutCheckBox.isChecked()) {
            fadeOutTime = mOutSeekBar.getProgress();
        }
        LogerUtils.d("fade in time============" + fadeInTime + ", fade out time===========" + fadeOutTime);
        if (fadeInTime == 0 && fadeOutTime == 0) {
            ToastUtils.showLong(this, R.string.fade_time_not_0);
            return;
        }
        // The wait dialog stays up until fadeResult or a "dismiss" string event closes it. The
        // total seconds are passed so the view model can place the fade-out at the end.
        WaitDialog.show(this, R.string.fade_ing);
        mViewModel.setFadeInOrOut(mAudioBean.filePath, fadeInTime, fadeOutTime, mTotalTimeSecond);
    }

    /**
     * The dialog has three choices: save opens the naming dialog, don't save finishes, and the
     * other button only closes the prompt.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    showSaveDialog(mFadeFilePath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Generic string events reach here too. Only the exact "dismiss" text closes the wait dialog,
     * and any other string is ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String event) {
        if (TextUtils.equals(event, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    /**
     * The wait dialog is closed for every result, including null and failure. Only a success
     * updates state.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void fadeResult(FadeInOrOutEvent event) {
        WaitDialog.dismiss();
        if (event == null) {
            return;
        }
        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.fade_complete);
            mFadeFilePath = event.filePath;
            // The new bean points at the faded file but keeps the original duration, size and
            // format. Later plays and saves, including the extension used in showSaveDialog,
            // therefore follow this bean.
            mAudioBean = new AudioBean(event.filePath, FileUtils.getFileNameWithSuffix(event.filePath), mAudioBean.duration, mAudioBean.fileSize, mAudioBean.format, mAudioBean.size);
            // Playback of the old file is stopped and the icon is reset, so the next press of play
            // goes through playMusic with the faded path.
            mViewModel.stopPlay();
            setPlayState(false);
        }
    }

    public void playMusic() {
        // The icon reflects the boolean the view model returns, so a failed start leaves the play
        // icon showing.
        setPlayState(mViewModel.playMusic(mAudioBean.filePath, this));
    }

    public void setPlayState(boolean isPlaying) {
        int resId = R.drawable.icon_play_app;
        if (isPlaying) {
            resId = R.drawable.icon_pause;
        }
        mPlayBtn.setImageResource(resId);
    }

    private void setDuration(int time) {
        mPlayTotalTime.setText(TimeUtils.formatTime(time));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_fade_in_or_out;
    }

    /**
     * Overridden so that every finish path, including the save thread and the exit dialog, also
     * stops playback through release.
     */
    @Override
    public void finish() {
        super.finish();
        release();
    }

    /**
     * With an unsaved fade result, back asks first instead of leaving. Otherwise playback is
     * stopped after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mFadeFilePath)) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
        release();
    }

    /**
     * Guarded because finish can run before the view model exists, for example when initView
     * finishes on a missing bean.
     */
    private void release() {
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    /**
     * Temp files are deleted after release, so playback has been stopped before any file it might
     * be using is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        cleanCatch(SDCardUtils.getAudioTempPath());
    }

    public void cleanCatch(String dir) {
        com.tools.base.lib.utils.FileUtils.deleteAllFile(dir);
    }

    /**
     * currentTime feeds the progress bar directly, which matches the millisecond maximum set in
     * initView.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        if (time != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) time.currentTime));
            mProgressBar.setProgress((int) time.currentTime);
        }
    }

    /**
     * Resets the icon and rewinds the bar when playback reaches the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    /**
     * Keeps the seconds labels in step with the fade bars, for user drags and for setProgress
     * calls made by the step buttons or initView.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int barId = seekBar.getId();
        if (barId == R.id.inseekbar) {
            mFadeInSecond.setText(getString(R.string.fade_time, seekBar.getProgress() + ""));
        } else if (barId == R.id.outseekbar) {
            mFadeOutSecond.setText(getString(R.string.fade_time, seekBar.getProgress() + ""));
        }
    }

    /**
     * Pauses while the user drags the playback bar, so the position does not jump under the
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int barId = seekBar.getId();
        if (barId == R.id.progressBar) {
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
            }
        }
    }

    /**
     * Seeks to the dragged position and continues: a paused player is resumed, and with no active
     * player playback starts through playMusic after the seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int barId = seekBar.getId();
        if (barId == R.id.progressBar) {
            if (mViewModel.isPlaying()) {
                mViewModel.seekTo(seekBar.getProgress());
            } else {
                if (mViewModel.isRunning()) {
                    mViewModel.seekTo(seekBar.getProgress());
                    mViewModel.resume();
                } else {
                    mViewModel.seekTo(seekBar.getProgress());
                    playMusic();
                }
            }
        }
    }
}
