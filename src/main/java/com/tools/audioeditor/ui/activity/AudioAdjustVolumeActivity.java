/*
 * Lets the user choose a volume offset for one audio file, preview it, render an adjusted copy
 * into the temp audio folder and then save that copy under a new name. initView takes the
 * AudioBean from the launch intent and sets up a 0..50 seek bar whose midpoint means no change.
 * The adjust button hands the file and offset to the view model and listens for "adjust_volume"
 * progress events, whose finish event sets mOutPath. mOutPath is the shared state: while empty,
 * save is refused, play uses the source file and back simply finishes. Saving copies mOutPath in
 * the background, opens the saved file in PlayMusicActivity and finishes; the temp folder is
 * emptied both at start and on destroy.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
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

import androidx.appcompat.app.AppCompatActivity;

import xyz.doikki.videoplayer.player.VideoView;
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
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioAdjustVolumeViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.HandlerUtils;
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

public class AudioAdjustVolumeActivity extends AbsLifecycleActivity<AudioAdjustVolumeViewModel> implements View.OnClickListener, VideoView.OnStateChangeListener {
    /**
     * Seek bar maximum; with 25 as the zero point the offset runs from -25 at progress 0 to +25 at
     * progress 50.
     */
    public static final int MAX_VOLUME = 50;
    ImageView mBack;
    TextView mTitleName;
    ImageView mPlayBtn;
    TextView mSaveBtn;
    SeekBar mSeekBar;
    ImageView mVolumeAdd;
    ImageView mVolumereduce;
    TextView mFileName;
    ProgressBar mProgressBar;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    VideoView mVideoView;
    TextView mVolume;
    TextView mAdjust;
    /**
     * Set only in onDestroy; it ends the loop started by updateTime.
     */
    private boolean isStop = false;
    /**
     * Created lazily once by updateTime, so later state changes do not start a second updater.
     */
    private Thread mThread = null;
    /**
     * Derived from player state callbacks and used only to pick the play or pause icon.
     */
    private boolean isPlaying = false;
    /**
     * Duration in milliseconds; initView divides it by 1000 before formatting.
     */
    private long mAudioTotalTime;
    /**
     * Signed offset from setVolume, passed unchanged to adjustVolumeAudio.
     */
    private int mAddVolume = 0;

    private TextView mProgress;
    private ProgressBar mCutProgressBar;

    /**
     * Stays empty until an adjust run finishes; after a successful save it points at the saved
     * copy instead of the temp file.
     */
    private String mOutPath;//音量调整后的输出文件路径

    private AudioBean mAudioBean;

    /**
     * Passes no bundle, so initView finds no AudioBean, shows a toast and finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioAdjustVolumeActivity.class);
    }

    /**
     * The keys "bundle" and "audioBean" must match the ones read in initView.
     */
    public static void start(Context context, AudioBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", bean);
        IntentUtils.startActivity(context, AudioAdjustVolumeActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        // Clears earlier outputs from the folder that the adjust step writes into.
        SDCardUtils.cleanDirectory(SDCardUtils.getAudioTempPath());
        Bundle extra = getIntent().getBundleExtra("bundle");
        if (extra != null) {

            mAudioBean = (AudioBean) extra.getSerializable("audioBean");
        }
        // Every later step reads mAudioBean, so without it the screen closes before any views are
        // bound.
        if (null == mAudioBean) {
            ToastUtils.showShort(AudioAdjustVolumeActivity.this, com.tools.audioeditor.R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(com.tools.audioeditor.R.id.back);
        mTitleName = findViewById(com.tools.audioeditor.R.id.titleName);
        mSaveBtn = findViewById(com.tools.audioeditor.R.id.savebtn);
        mSeekBar = findViewById(com.tools.audioeditor.R.id.seekBar);
        mVolumeAdd = findViewById(com.tools.audioeditor.R.id.speedadd);
        mVolumereduce = findViewById(com.tools.audioeditor.R.id.speedreduce);
        mFileName = findViewById(com.tools.audioeditor.R.id.filename);
        mPlayBtn = findViewById(com.tools.audioeditor.R.id.play);
        mPlayCurrTime = findViewById(com.tools.audioeditor.R.id.currTime);
        mPlayTotalTime = findViewById(com.tools.audioeditor.R.id.totalTime);
        mProgressBar = findViewById(com.tools.audioeditor.R.id.progressBar);
        mVideoView = findViewById(com.tools.audioeditor.R.id.player);
        mVolume = findViewById(com.tools.audioeditor.R.id.speed);
        mAdjust = findViewById(com.tools.audioeditor.R.id.adjust);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mVolumeAdd.setOnClickListener(this);
        mVolumereduce.setOnClickListener(this);
        mAdjust.setOnClickListener(this);
        SelectorUtils.selectorBackground(
                com.tools.audioeditor.R.color.color_27FCB5,
                com.tools.audioeditor.R.color.color_24AD9D,
                com.tools.audioeditor.R.color.white,
                com.tools.audioeditor.R.color.white,
                5, mAdjust);
        SelectorUtils.selectorBackground(
                com.tools.audioeditor.R.color.color_27FCB5,
                com.tools.audioeditor.R.color.color_24AD9D,
                com.tools.audioeditor.R.color.white,
                com.tools.audioeditor.R.color.white,
                5, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(com.tools.audioeditor.R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(com.tools.audioeditor.R.string.audio_adjust_volume);
        mFileName.setText(getString(com.tools.audioeditor.R.string.file_name, mAudioBean.fileName));
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);

        // Milliseconds to whole seconds, e.g. 185400 becomes 185 before formatting.
        setDuration((int) (mAudioTotalTime / 1000));
        // Called directly because the change listener is attached only below, so setProgress(25)
        // does not update the label.
        setVolume(25);
        mSeekBar.setMax(MAX_VOLUME);
        mSeekBar.setProgress(25);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and for the plus and minus buttons, keeping mAddVolume and the
                // label in step with the bar.
                setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Android 15 及以上根布局适配系统窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(com.tools.audioeditor.R.id.rootView).setFitsSystemWindows(true);
        }
    }

    @Override
    protected int getLayoutView() {
        return com.tools.audioeditor.R.layout.activity_audio_adjust_volume;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String text) {
        // Only "dismiss", posted when the run fails, closes the progress dialog. Other strings
        // on the bus, such as "get_audio_list", are ignored.
        if (TextUtils.equals(text, "dismiss") && mProgressDialog != null) {
            mProgressDialog.doDismiss();
        }
    }


    /**
     * 弹出输入框
     */
    public void showSaveDialog(final AppCompatActivity activity, String filePath) {
        // The path is the temp output, so the suggested name carries the temp prefix, e.g.
        // "音量_song".
        String fileNameWithoutSuffix = FileUtils.getFileNameWithoutSuffix(filePath);
        View view = ViewUtils.inflateView(activity, com.tools.audioeditor.R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        InputDialog.build(activity)
                .setInputText(fileNameWithoutSuffix)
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
     * Each rejected input returns true and the accepted one returns false, the same split the
     * other button handlers use between keeping and closing their dialog.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        LogerUtils.d("音频文件名======================" + inputStr);
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(AudioAdjustVolumeActivity.this, com.tools.audioeditor.R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
            ToastUtils.showShort(AudioAdjustVolumeActivity.this, com.tools.audioeditor.R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        // Target name is the typed name plus the source format, e.g. "song" and "mp3" give
        // song.mp3 in the audio folder; an existing file is refused so a save never overwrites.
        File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAudioBean.format);
        if (file.exists()) {
            ToastUtils.showShort(AudioAdjustVolumeActivity.this, com.tools.audioeditor.R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        // Dismissed on both the failure and success branches below.
        WaitDialog.show((AppCompatActivity) this.mContext, R.string.saveing);

        // The copy runs off the main thread; its result is handed back through HandlerUtils.post
        // for all UI work.
        ThreadUtils.startThread(() -> {
            String filePath = com.tools.base.lib.utils.FileUtils.copyFile(mOutPath, file.getAbsolutePath());
            HandlerUtils.post(() -> {
                // Preview is stopped before another screen takes over playback.
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mVideoView.release();
                }
                // An empty result means the copy failed; mOutPath still names the temp file, so
                // saving can be retried.
                if (TextUtils.isEmpty(filePath)) {
                    WaitDialog.dismiss();
                    ToastUtils.showLong(mContext, R.string.save_error);
                    return;
                }
                mOutPath = filePath;

                // The saved file becomes a one-item list so the player opens on it directly.
                AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(mOutPath), true);
                //保存的文件再一次播放
                List<AudioBean> audioList = new ArrayList<>();
                audioList.add(audioBean);
                PlayMusicActivity.start(this, audioList, audioBean, false);
                WaitDialog.dismiss();
                // Asks listeners to reload the audio list; this screen's own dismissDialog ignores
                // the string.
                RxBus.getDefault().post("get_audio_list");
                SettingUtils.addUseCount();
                // onDestroy will now clear the temp folder, which is fine because the output has
                // been copied out.
                finish();
            });
        });
        return false;

    }


    /**
     * Stores the dialog's text and bar in fields that the progress observer in onClick updates.
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(AudioAdjustVolumeActivity.this, com.tools.audioeditor.R.layout.dialog_progress);
        mProgress = view.findViewById(com.tools.audioeditor.R.id.progress);
        mCutProgressBar = view.findViewById(com.tools.audioeditor.R.id.progressBar);

        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The single button is labelled cancel but routes to a confirmation rather than stopping
        // the run at once.
        mProgressDialog = MessageDialog.build(AudioAdjustVolumeActivity.this)
                .setTitle(com.tools.audioeditor.R.string.volume_adding)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(com.tools.audioeditor.R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();

    }

    public void showCancelDialog() {
        MessageDialog.build(AudioAdjustVolumeActivity.this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }


    /**
     * Only a confirmed stop closes the progress dialog and tells the view model to stop the run.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopCutAudio();
        }
        return false;
    }

    /**
     * Returns true so the progress dialog remains while the confirmation is open.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    /**
     * Builds a signed text offset from the bar position: 30 gives "+5", 20 gives "-5" and 25 gives
     * "+0".
     */
    public void setVolume(int progress) {
        String addVolume = (progress - 25) >= 0 ? "+" + (progress - 25) : String.valueOf(progress - 25);
        // Integer.parseInt accepts the leading plus, so "+5" becomes 5.
        mAddVolume = Integer.parseInt(addVolume);
        LogerUtils.d("addVolume===========================" + mAddVolume);
        mVolume.setText(String.format(getString(com.tools.audioeditor.R.string.volume_db), "" + addVolume));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starting an adjust run stops preview first, then starts the run, shows progress and
        // subscribes to its events.
        if(id == com.tools.audioeditor.R.id.adjust){
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mVideoView.release();
            }
            String format = mAudioBean.format;
            // For /music/song.mp3 this gives 音量_song, written as 音量_song.mp3 in the temp folder
            // with the source format kept.
            String nameTemp="音量_"+FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath);
            String outPath = SDCardUtils.getAudioTempPath() + "/" + nameTemp + "." + format;
            mViewModel.adjustVolumeAudio(mAudioBean.filePath, mAddVolume, outPath);
            showProgressDialog();

            // The observer is tied to this activity's lifecycle; a finish event closes the dialog
            // and records the output path.
            registerSubscriber("adjust_volume", FFmpegProgressEvent.class).observe(AudioAdjustVolumeActivity.this, event -> {
                if (event != null && event.isFinish) {
                    mProgressDialog.doDismiss();
                    mOutPath = event.fielPath;
                } else {
                    // The shown percent is capped at 99, so 100% never appears; only the finish
                    // event ends the dialog.
                    int percent = Math.min(event.percent, 99);
                    mProgress.setText(percent + "%");
                    // The bar uses the raw current and total counts, not the capped percent.
                    mCutProgressBar.setMax(event.total);
                    mCutProgressBar.setProgress(event.current);
                }
            });

        }else if (id == com.tools.audioeditor.R.id.speedadd) {
            // Steps the bar by one; SeekBar clamps out-of-range values, and the listener then
            // calls setVolume.
            int progress = mSeekBar.getProgress();
            progress++;
            mSeekBar.setProgress(progress);
        } else if (id == com.tools.audioeditor.R.id.speedreduce) {
            int progress = mSeekBar.getProgress();
            progress--;
            mSeekBar.setProgress(progress);
        } else if (id == com.tools.audioeditor.R.id.savebtn) {
            // Saving needs both permission from the user info manager and a finished adjust run.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            if (TextUtils.isEmpty(mOutPath)) {
                ToastUtils.showLong(mContext, com.tools.audioeditor.R.string.please_adjust_volume_first);
                return;
            }
            showSaveDialog(AudioAdjustVolumeActivity.this, mOutPath);
        } else if (id == com.tools.audioeditor.R.id.back) {
            // Once an adjusted file exists, leaving asks whether to save it first.
            if (!TextUtils.isEmpty(mOutPath)) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (id == com.tools.audioeditor.R.id.play) {

            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                // Plays the adjusted file when one exists, otherwise the source file.
                String path = TextUtils.isEmpty(mOutPath) ? mAudioBean.filePath : mOutPath;
                mViewModel.playMusic(path, mVideoView, this, this);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Mirrors the back button so both exits treat unsaved output the same way.
        if (!TextUtils.isEmpty(mOutPath)) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Three choices: save (gated like the save button), leave without saving, or cancel to stay.
     */
    public void showExitDialog() {
        MessageDialog.build(AudioAdjustVolumeActivity.this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, view) -> {
                    // Returning true here leaves the exit dialog up while the purchase dialog
                    // shows.
                    if (!AppApplication.getUserInfoManager().canUse()) {
                        BuyVipDialog.showDialog(mContext);
                        return true;
                    }
                    showSaveDialog(AudioAdjustVolumeActivity.this, mOutPath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    // Leaving without saving finishes; onDestroy then deletes the temp output.
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();

    }

    /**
     * 设置音频时长
     */
    private void setDuration(int seconds) {
        mPlayTotalTime.setText(TimeUtils.formatTime(seconds));
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops the time updater loop and empties the temp folder.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        isStop = true;
        SDCardUtils.cleanDirectory(SDCardUtils.getAudioTempPath());

    }

    /**
     * 更新音乐当前时间
     */
    private void updateTime() {
        // The loop refreshes current time and progress about once a second, even while paused,
        // until isStop is set.
        if (mThread == null) {
            mThread = ThreadUtils.getThread(() -> {
                while (true) {
                    if (isStop) {
                        break;
                    }
                    runOnUiThread(() -> {
                        // Player values are read on the main thread inside runOnUiThread.
                        mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) (mVideoView.getCurrentPosition())));
                        mProgressBar.setMax((int) (mVideoView.getDuration()));
                        mProgressBar.setProgress((int) (mVideoView.getCurrentPosition()));
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Maps player states to isPlaying; the error, abort, pause and completion states all show
        // the play icon.
        LogerUtils.d("onPlayStateChanged=======================" + playState);
        switch (playState) {
            case VideoView.STATE_ERROR:
                isPlaying = false;
                break;
            case VideoView.STATE_START_ABORT:
                isPlaying = false;
                break;
            case VideoView.STATE_PREPARED:
                isPlaying = true;
                break;
            case VideoView.STATE_PLAYING:
                isPlaying = true;
                break;
            case VideoView.STATE_PAUSED:
                isPlaying = false;
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                isPlaying = false;
                // Completion releases the player, so the next play click goes back through
                // playMusic.
                mVideoView.release();
                break;
        }
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause : R.drawable.icon_play_app);
        // Each state change calls this, but only the first one starts the thread.
        updateTime();
    }
}
