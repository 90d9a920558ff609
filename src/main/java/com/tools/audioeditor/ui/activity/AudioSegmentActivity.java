/*
 * Splits one audio file into pieces, either by a length per piece or by a number of pieces, and
 * lets the user preview the file first. The bean arrives under "audioBean" in the "bundle" extra.
 * initView() measures the duration in milliseconds, and the radio group switches segmentType and
 * its labels. segment() stops any preview, checks the input, builds the output prefix and starts
 * the view model's job. It then shows a progress dialog and follows "adjust_volume" events; the
 * finish event opens the player and closes this screen. Playback is driven through the view model,
 * with RxBus PlayTime events and onCompletion keeping the bar and button in step.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioSegmentViewModel;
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
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频分段：按时长或按个数分割
 * */
public class AudioSegmentActivity extends AbsLifecycleActivity<AudioSegmentViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * No bundle is passed, so initView() finds no audio, shows the failure toast and closes at
     * once.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioSegmentActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioSegmentActivity.class, bundle, "bundle");
    }

    /* Views */
    ImageView mBack;
    TextView mSaveBtn;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;
    private TextView mSegmentDes;
    private TextView mSecond;
    private EditText mEditor;

    /* dialog views */
    private TextView mProgress;
    private ProgressBar mCutProgressBar;
    private MessageDialog mProgressDialog;
    private RadioGroup mGroup;

    /* data */
    private AudioBean mAudioBean;
    /**
     * Duration in milliseconds. The total-time label uses it divided by 1000, and it is the
     * progress bar's maximum, so PlayTime values must be in the same unit.
     */
    private long mAudioTotalTime;
    private int segmentType = 0;//0：按时长分割--1：按个数分割

    @Override
    protected int getLayoutView() {
        return R.layout.activity_segment;
    }

    @Override
    public void initView() {
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(AudioSegmentActivity.this, R.string.get_audio_fail);
            finish();
            return;
        }

        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mSegmentDes = findViewById(R.id.segmentDes);
        mSecond = findViewById(R.id.second);
        mEditor = findViewById(R.id.editor);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
                R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);

        // The file_name string resource is formatted with the bean's file name.
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        // For example, 125000 ms shows 125 s in the total-time label and sets the bar's max to
        // 125000.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);
        setDuration((int) (mAudioTotalTime / 1000));
        mProgressBar.setMax((int) mAudioTotalTime);

        //适配Android15
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }

        mGroup = findViewById(R.id.radioGroup);
        //监听
        mGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if (checkedId == R.id.byTime) {
                // 更新本地变量
                LogerUtils.d("选中了===============================按时长分割");
                segmentType = 0;
                mSegmentDes.setText(R.string.every_file);
                mSecond.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.byCount) {
                // 更新本地变量
                LogerUtils.d("选中了===============================按个数分割");
                segmentType = 1;
                mSegmentDes.setText(R.string.audio_count);
                mSecond.setVisibility(View.GONE);
            }
        });
    }

    public void segment() {
        //文件名加前缀----分段_
        // The output prefix is the audio directory plus "/分段_", the source name without its
        // suffix, and "_". For example, /x/song.mp3 gives <audio dir>/分段_song_.
        String sName = "分段_" + FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath);
        // isRunning() also covers a paused preview, so the player is stopped before segmentation
        // reads the file.
        if (mViewModel.isRunning()) {
            mViewModel.stopPlay();
        }

        String value = mEditor.getText().toString().trim();
        // Split by length checks only for empty input; the trimmed text is passed on as entered.
        if (segmentType == 0) {
            //时长分割
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showShort(AudioSegmentActivity.this, R.string.input_file_time,ToastUtils.POSITION_CENTER,0,0);
                return;
            }
            mViewModel.segmentByTime(mAudioBean.filePath, value,
                    SDCardUtils.getAduioPath() + "/" + sName + "_", mAudioBean.format);
        } else {
            // The count must be a whole number from 1 up, small enough for an int.
            if (TextUtils.isEmpty(value) || !value.matches("0*[1-9][0-9]{0,8}")) {
                ToastUtils.showShort(AudioSegmentActivity.this, R.string.input_audio_count,ToastUtils.POSITION_CENTER,0,0);
                return;
            }
            List<String> times = new ArrayList<>();
            // pieceSeconds is the whole number of seconds per piece. The n-1 cut points are
            // pieceSeconds, 2·pieceSeconds, and so on. For example, 125000 ms and "4" give 31 s and
            // points 31, 62 and 93, so the last of the 4 pieces holds the remaining 32 s.
            int pieceSeconds = (int) (mAudioTotalTime / 1000 / Integer.parseInt(value));
            int cutPoint = pieceSeconds;
            int pieceCount = Integer.parseInt(value);
            // A count of 1 leaves the list empty, so segmentByCount() gets no cut points.
            for (int i = 0; i < pieceCount - 1; i++) {
                times.add(cutPoint + "");
                cutPoint = cutPoint + pieceSeconds;
            }
            //按个数分割
            mViewModel.segmentByCount(mAudioBean.filePath, times,
                    SDCardUtils.getAduioPath() + "/" + sName + "_", mAudioBean.format);
        }


        // Unlike the merge screen, the dialog is built before the observer is registered, so its
        // views exist before any event is handled.
        showProgressDialog();

        // 主线程回调
        registerSubscriber("adjust_volume", FFmpegProgressEvent.class).observe(this, event -> {
            // The finish event opens the player on the file the event names. finish() then closes
            // this screen, which also releases the view model.
            if (event != null && event.isFinish) {
                //分段完成--跳到播放界面播放并关闭本界面
                mProgressDialog.doDismiss();
                AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(event.fielPath), true);
                List<AudioBean> list = new ArrayList<>();
                list.add(audioBean);
                PlayMusicActivity.start(mContext, list, audioBean, false);
                RxBus.getDefault().post("get_audio_list");
                SettingUtils.addUseCount();
                finish();
            } else {
                //分段进度
                mProgress.setText(event.percent + "%");
                mCutProgressBar.setMax(event.total);
                mCutProgressBar.setProgress(event.current);
            }
        });
    }

    public void showProgressDialog() {
        View customView = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = customView.findViewById(R.id.progress);
        mCutProgressBar = customView.findViewById(R.id.progressBar);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog cannot be dismissed from outside. Its one button is labelled cancel but is
        // wired as the OK button, so it leads to the stop confirmation.
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.segmenting)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog.build(this)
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
     * The job is stopped only when a progress dialog exists. Returning false closes the
     * confirmation.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopCutAudio();
        }
        return false;
    }

    /**
     * Returning true keeps the progress dialog open while the confirmation is shown.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.savebtn) {
            // Segmentation runs only after the use check passes; otherwise the purchase dialog is
            // shown.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            segment();
        } else if (id == R.id.play) {
            // The play button has three states: playing pauses, running but not playing (paused)
            // resumes, and anything else starts playback from the file. After a pause or resume,
            // the icon follows isPlaying().
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
                setPlayState(mViewModel.isPlaying());
            } else if (mViewModel.isRunning()) {
                //暂停中--再次按钮下恢复播放
                mViewModel.resume();
                setPlayState(mViewModel.isPlaying());
            } else {
                //播放
                playMusic();
            }
        }
    }

    public void playMusic() {
        // The view model's return value sets the icon. This activity is passed as the MediaPlayer
        // completion listener, so onCompletion() runs when playback ends.
        setPlayState(mViewModel.playMusic(mAudioBean.filePath, this));
    }

    public void setPlayState(boolean playState) {
        // The pause icon shows while playing and the play icon otherwise.
        mPlayBtn.setImageResource(playState ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }

    private void setDuration(int totalSecond) {
        mPlayTotalTime.setText(TimeUtils.formatTime(totalSecond));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewModel.release();
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        mViewModel.release();
    }

    /**
     * 实时获取播放时间
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        // currentTime drives both the text and the bar, whose maximum is the duration in
        // milliseconds.
        if (playTime != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String text) {
        // Only "dismiss", posted when the run fails, closes the progress dialog. Other strings
        // on the bus, such as "get_audio_list", are ignored.
        if (TextUtils.equals(text, "dismiss") && mProgressDialog != null) {
            mProgressDialog.doDismiss();
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //播放完成
        setPlayState(false);
        mProgressBar.setProgress(0);
    }
}
