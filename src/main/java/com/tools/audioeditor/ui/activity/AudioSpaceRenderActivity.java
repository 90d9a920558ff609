/*
 * Applies spatial audio rendering from the HMS audio editor SDK to one audio file and lets the
 * user preview and save the result. initView reads the AudioBean from the intent bundle and copies
 * a file that is not in app storage into the temp directory. The render button makes sure the API
 * key is ready, then startRender builds an HAESpaceRenderFile in position, rotation or extension
 * mode and writes to the temp directory. The shared callback stores the output path, which play
 * and save then use. The temp directory is cleared when the screen opens and when it is destroyed,
 * so unsaved results are lost.
 */
package com.tools.audioeditor.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAESpaceRenderFile;
import com.huawei.hms.audioeditor.sdk.SpaceRenderExtensionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderMode;
import com.huawei.hms.audioeditor.sdk.SpaceRenderPositionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderRotationParams;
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
import com.tools.audioeditor.bean.HuaWieKeyBean;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioSpaceRenderViewModel;
import com.tools.audioeditor.ui.widget.SpaceRenderPositionView;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.AudioCatchUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.HuaWeiApiKeyUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ShapeUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens to its own buttons, switches, radio group and seek bars, and is also the MediaPlayer
 * completion listener handed to the view model in playMusic.
 */
public class AudioSpaceRenderActivity extends AbsLifecycleActivity<AudioSpaceRenderViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MediaPlayer.OnCompletionListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    ImageView mBack;
    TextView mTitleName;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    TextView mStartRender;
    ProgressBar mProgressBar;

    Switch mFixedPositioning;
    Switch mSwitchDT;
    Switch  mSwitchKZ;
    SpaceRenderPositionView renderTop1;
    LinearLayout mLlPosition;
    LinearLayout mLlDT;
    LinearLayout mLlSeekbar;
    LinearLayout mLlKZ;

    RadioGroup mRgClock;

    SeekBar mSbSurround;
    SeekBar mSbRadius;
    SeekBar mSbAngled;

    TextView mTvSurround,mTvRadius,mTVangled;

    // 固定摆位
    SpaceRenderPositionView renderFront;
    SpaceRenderPositionView renderTop;
    // 动态渲染
    SpaceRenderPositionView renderFront1;

    TextView mSaveText;

    /**
     * Source audio, replaced in copyFileToTemp by a bean that points into the temp directory when
     * the picked file is not an app file.
     */
    private AudioBean mAudioBean;
    private ProgressDialog progressDialog;

    /**
     * Duration in milliseconds; it is the progress bar maximum, so PlayTime.currentTime must use
     * the same unit.
     */
    private long mAudioTotalTime;

    /**
     * Set only by a successful render and cleared on fail or cancel; while true, back and the back
     * button ask before leaving, because the result lives in the temp directory that onDestroy
     * wipes.
     */
    private boolean isSpaceRender = false;

    /**
     * Direction passed to SpaceRenderRotationParams: 1 for the clockwise radio button, 0 for
     * counterclockwise.
     */
    private int mClockwise = 1;
    /**
     * Matches the surround seek bar's initial progress 0, because onProgressChanged adds 2 to the
     * progress.
     */
    private int surroundVal = 2;
    private float radiusVal = 1;
    private int angledVal = 90;
    private String typeName = "";

    /**
     * Rebuilt on every render for the chosen mode; only the instance from the latest render is
     * kept.
     */
    private HAESpaceRenderFile haeSpaceRenderFile;
    private String currentName = "";
    /**
     * Empty until a render succeeds; playMusic and the save dialog use it once set.
     */
    private String mOutputPath = "";

    /**
     * Puts no bundle on the intent, so initView finds no AudioBean, shows a toast and finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioSpaceRenderActivity.class);
    }

    /**
     * The "audioBean" key and the "bundle" extra name must match what initView reads.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioSpaceRenderActivity.class, bundle, "bundle");
    }

    @Override
    protected boolean registerRxBus() {
        // Turns on RxBus delivery for the two @RxSubscribe updateTime methods.
        return true;
    }

    @Override
    public void initView() {
        HuaWeiApiKeyUtils.getHuaWeiAppKey(this, false);
        // Clears leftovers from a previous session before any file is copied or rendered into this
        // directory.
        cleanCatch(SDCardUtils.getAudioTempPath());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }

        // Covers a missing bundle as well as a bundle without the bean; returning early skips all
        // view setup.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mStartRender = findViewById(R.id.startRender);
        mProgressBar = findViewById(R.id.progressBar);
        mFixedPositioning = findViewById(R.id.switch_fixed_positioning);
        renderTop1 = findViewById(R.id.render_top_1);
        mSwitchKZ = findViewById(R.id.switch_kz);
        mLlPosition = findViewById(R.id.ll_position);
        mLlDT = findViewById(R.id.ll_dt);
        mLlSeekbar = findViewById(R.id.ll_seekbar);
        mLlKZ = findViewById(R.id.ll_kz);
        mRgClock = findViewById(R.id.rg_clock);
        renderFront = findViewById(R.id.render_front);
        renderTop = findViewById(R.id.render_top);
        renderFront1 = findViewById(R.id.render_front_1);
        mSwitchDT = findViewById(R.id.switch_dt);
        mSbSurround = findViewById(R.id.sb_1);
        mSbRadius = findViewById(R.id.sb_2);
        mSbAngled = findViewById(R.id.sb_3);
        mTvSurround = findViewById(R.id.tv_value_2);
        mTvRadius = findViewById(R.id.tv_value_3);
        mTVangled = findViewById(R.id.tv_value);

        mSaveText = findViewById(R.id.save);


        mBack.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mStartRender.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mFixedPositioning.setOnCheckedChangeListener(this);
        mSwitchDT.setOnCheckedChangeListener(this);
        mSwitchKZ.setOnCheckedChangeListener(this);

        ShapeUtils.setRectangleShape(R.color.color_27FCB5, 1, 5, mSaveText);
        SelectorUtils.setTextSelector(mSaveText, R.color.color_27FCB5, R.color.color_499c54);
        int horizontal = DensityUtil.dip2px(this, 8);
        int vertical = DensityUtil.dip2px(this, 4);
        mSaveText.setPadding(horizontal, vertical, horizontal, vertical);


        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,R.color.white,R.color.white,5, mStartRender);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.space_render);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The duration is read through MediaPlayer in milliseconds; setDuration below takes whole
        // seconds, so 95400 ms shows as 95 s.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);
        mProgressBar.setMax((int) mAudioTotalTime);
        setDuration((int) (mAudioTotalTime / 1000));
        mRgClock.setOnCheckedChangeListener(this);
        // Surround progress 0..38 maps to 2..40, radius 0..5 and angle 0..360 degrees; the label
        // texts set next match the field defaults.
        mSbSurround.setMax(38);
        mSbRadius.setMax(5);
        mSbAngled.setMax(360);
        mTvSurround.setText("2");
        mTvRadius.setText("1.0");
        mTVangled.setText("90");
        mSbSurround.setOnSeekBarChangeListener(this);
        mSbRadius.setOnSeekBarChangeListener(this);
        mSbAngled.setOnSeekBarChangeListener(this);

        initProgress();

        // From this API level apps are drawn edge to edge, so the root view fits system windows to
        // keep content out from under the system bars.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
        // 非私有目录的文件先复制到临时目录
        copyFileToTemp();
    }

    /**
     * The copy keeps the original file name, and the bean is duplicated before filePath changes,
     * so the caller's bean keeps its original path.
     */
    private void copyFileToTemp() {
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        if (!mAudioBean.isAppFile) {
            LogerUtils.d("不是私有目录===================================path===" + mAudioBean.filePath);
            String newAppfilePath = SDCardUtils.getAudioTempPath() + File.separator + mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path===" + newAppfilePath);
            long copyStartTime = System.currentTimeMillis();
            FileUtils.copyFileTo(mAudioBean.filePath, newAppfilePath);
            LogerUtils.d("自制文件耗时======================================" + (System.currentTimeMillis() - copyStartTime));
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            mAudioBean.filePath = newAppfilePath;
        }
    }

    /**
     * Continues a render that onClick delayed until the API key was ready; only events with
     * nextStep set start rendering, and the onClick path asks for the key with true.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(HuaWieKeyBean huaWieKeyBean) {
        if (huaWieKeyBean != null && huaWieKeyBean.nextStep) {
            WaitDialog.dismiss();
            startRender();
        }
    }

    /**
     * Resets the bar to 0 so a new render does not show the last run's percentage.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }

    /**
     * Only hides the dialog, so it can be shown again for the next render; onDestroy dismisses it.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * Cancelable by back or outside touch, but that only hides the dialog while the SDK keeps
     * working; startRender shows it again if a render is still running.
     */
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle(getResources().getString(R.string.in_progress));
        progressDialog.setMax(100);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_space_render;
    }

    /** sdk功能：设置空间音频。*/
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onSuccess(String outputPath) {
            runOnUiThread(() -> {
                mSaveText.setVisibility(View.VISIBLE);
                isSpaceRender = true;
                mOutputPath = outputPath;
                ToastUtils.showLong(mContext, R.string.render_success);
                isProcessing = false;
                hideProgress();
                mViewModel.release();
            });
        }

        @Override
        public void onProgress(int progress) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            });

        }

        @Override
        public void onFail(int errorCode) {
            runOnUiThread(() -> {
                isSpaceRender = false;
                isProcessing = false;
                hideProgress();
                if (errorCode == 1006) {
                    ToastUtils.showLong(mContext, R.string.file_exists);
                } else {
                    ToastUtils.showLong(mContext, "ErrorCode : " + errorCode);
                }
            });
        }

        @Override
        public void onCancel() {
            runOnUiThread(() -> {
                isSpaceRender = false;
                isProcessing = false;
                ToastUtils.showLong(mContext, "Cancel !");
                hideProgress();
            });
        }
    };


    /**
     * The suggested name is the output file name without its suffix; the saved copy keeps the
     * output's suffix.
     */
    public void showSaveDialog(String outPath) {
        String fileName = com.tools.audioeditor.utils.FileUtils.getFileNameByFileName(com.tools.audioeditor.utils.FileUtils.getFileNameWithSuffix(outPath));
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this).setInputText(fileName).setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Returning true keeps the input dialog open so the user can correct the name;
                    // false at the end lets it close.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    if (!FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    String suffix = com.tools.audioeditor.utils.FileUtils.getFileSuffix(outPath);
                    // The target is in the app's audio directory; an existing file of that name is
                    // refused, not overwritten.
                    File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + suffix);
                    if (file.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件路径==============================" + file.getAbsolutePath());
                    WaitDialog.show((AppCompatActivity) mContext, R.string.saveing);
                    // The copy runs off the UI thread while the wait dialog is shown; use-count
                    // and dismissal go back to the main thread through HandlerUtils.
                    ThreadUtils.startThread(() -> {
                        FileUtils.copyFileTo(outPath, file.getAbsolutePath());
                        AudioBean audioBean = AudioBeanUtils.createAudioBean(file, true);
                        List<AudioBean> items = new ArrayList<>();
                        items.add(audioBean);
                        PlayMusicActivity.start(mContext, items, audioBean, false);

                        HandlerUtils.post(() -> {
                            SettingUtils.addUseCount();
                            WaitDialog.dismiss();
                        });
                        // Tells listeners to reload the audio list so the new file appears, then
                        // this screen closes.
                        RxBus.getDefault().post("get_audio_list");
                        finish();
                    });
                    return false;
                }).setCancelButton(R.string.cancel).show();
    }

    /**
     * RadioGroup
     * @param group   The group in which the checked radio button has changed.
     * @param checkedId The unique identifier of the newly checked radio button
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_clockwise) {
            mClockwise = 1;
        } else if (checkedId == R.id.rb_counterclockwise) {
            mClockwise = 0;
        }
    }

    /**
     * Switch
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three mode switches exclude each other: turning one on unchecks the other two, and
        // that fires this method again for them, which hides their panels.
        if (buttonView.getId()==R.id.switch_fixed_positioning) {
            if (isChecked) {
                mLlPosition.setVisibility(View.VISIBLE);
                mSwitchDT.setChecked(false);
                mSwitchKZ.setChecked(false);
            } else {
                mLlPosition.setVisibility(View.GONE);
            }
        } else if (buttonView.getId()==R.id.switch_dt) {
            if (isChecked) {
                mLlDT.setVisibility(View.VISIBLE);
                mLlSeekbar.setVisibility(View.VISIBLE);
                mRgClock.setVisibility(View.VISIBLE);
                mFixedPositioning.setChecked(false);
                mSwitchKZ.setChecked(false);
            } else {
                mLlDT.setVisibility(View.GONE);
                mLlSeekbar.setVisibility(View.GONE);
                mRgClock.setVisibility(View.GONE);
            }
        } else if (buttonView.getId()==R.id.switch_kz) {
            if (isChecked) {
                mLlKZ.setVisibility(View.VISIBLE);
                mSwitchDT.setChecked(false);
                mFixedPositioning.setChecked(false);
            } else {
                mLlKZ.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Volatile because it is read here and written in callback lambdas; it blocks a second render
     * while one is running.
     */
    private volatile boolean isProcessing = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startRender) {
            // When the key is not ready, rendering resumes in the HuaWieKeyBean updateTime
            // handler, not here.
            if (!HuaWeiApiKeyUtils.isInit) {
                WaitDialog.show(this, R.string.prepare_);
                HuaWeiApiKeyUtils.getHuaWeiAppKey(this, true);
                return;
            }
            startRender();
        } else if (id == R.id.save) {
            // Saving needs the user to be allowed by the user info manager; otherwise the buy
            // dialog opens.
            if (AppApplication.getUserInfoManager().canUse()){
                showSaveDialog(mOutputPath);
            }else {
                BuyVipDialog.showDialog(mContext);
            }
        } else if (id == R.id.back) {
            if (isSpaceRender) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.play) {
            play();
        }
    }

    private void startRender(){
        // Hidden at the start of every render so an older result cannot be saved while a new one
        // is pending.
        mSaveText.setVisibility(View.INVISIBLE);
        // A second tap during a render only shows the progress dialog again if the user had
        // dismissed it.
        if (isProcessing) {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            return;
        }

        // Playback stops before rendering, so preview audio and the render job do not run
        // together.
        if (mViewModel.isPlaying()) {
            mViewModel.stopPlay();
        }
        if (!mFixedPositioning.isChecked() && !mSwitchDT.isChecked() && !mSwitchKZ.isChecked()) {
            ToastUtils.showLong(this, getString(R.string.not_select_type));
            return;
        }
        showProgress();

        // 固定摆位
        if (mFixedPositioning.isChecked()) {
            typeName = "固定摆位-";
            haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.POSITION);
            // The orientation values come from the front position view; the top views are not read
            // here.
            float x = renderFront.getOrientationX();
            float y = renderFront.getOrientationY();
            float z = renderFront.getOrientationZ();
            haeSpaceRenderFile.setSpacePositionParams(new SpaceRenderPositionParams(x, y, z));
        }

        // 动态渲染
        if (mSwitchDT.isChecked()) {
            typeName = "动态渲染-";
            haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.ROTATION);
            float x = renderFront1.getOrientationX();
            float y = renderFront1.getOrientationY();
            float z = renderFront1.getOrientationZ();
            haeSpaceRenderFile.setRotationParams(new SpaceRenderRotationParams(x, y, z, surroundVal, mClockwise));
        }

        // 扩展
        if (mSwitchKZ.isChecked()) {
            typeName = "扩展-";
            haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.EXTENSION);
            haeSpaceRenderFile.setExtensionParams(new SpaceRenderExtensionParams(radiusVal, angledVal));
        }

        // Set before the SDK call so a tap made while the job starts is caught by the check above.
        isProcessing = true;
        String sourceUrl = mAudioBean.filePath;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
        // Output is named from the source name without extension plus a yyyyMMddHHmmss timestamp,
        // so renders of the same file in different seconds do not clash.
        currentName = String.format(Locale.getDefault(), "空间渲染_%s_%s", com.tools.audioeditor.utils.FileUtils.getFileNameByFileName(mAudioBean.fileName), com.tools.audioeditor.utils.FileUtils.getNowString(formatter));
        haeSpaceRenderFile.applyAudioFile(sourceUrl, SDCardUtils.getAudioTempPath(), currentName,callBack);
    }

    /**
     * Pauses when playing, resumes a paused player when it is still running, and otherwise starts
     * from the beginning.
     */
    public void play() {
        if (mViewModel.isPlaying()) {
            mViewModel.pause();
            setPlayState(mViewModel.isPlaying());
        } else if (mViewModel.isRunning()) {
            mViewModel.resume();
            setPlayState(mViewModel.isPlaying());
        } else {
            playMusic();
        }
    }

    public void showExitDialog() {
        // The OK button, labelled cancel, only closes the dialog; the cancel button, labelled
        // exit, leaves the screen without saving.
        MessageDialog.build(this).setTitle(R.string.notice)
                .setMessage(R.string.not_save_bg)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.cancel, (baseDialog, v) -> false)
                .setButtonOrientation(LinearLayout.HORIZONTAL)
                .setCancelButton(R.string.exit_bg)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                })
                .show();
    }

    public void playMusic(){
        // Plays the rendered output once one exists, else the source file; the returned play state
        // sets the button icon.
        setPlayState(mViewModel.playMusic(TextUtils.isEmpty(mOutputPath) ? mAudioBean.filePath : mOutputPath, this));
    }

    public void setPlayState(boolean isPlay){
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }

    public void cleanCatch(String filePath) {
        FileUtils.deleteAllFile(filePath);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the icon and bar when playback reaches the end; the next play starts fresh
        // through playMusic.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    private void setDuration(int second) {
        mPlayTotalTime.setText(TimeUtils.formatTime(second));
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps its window from outliving the activity; clearing the
        // temp directory then deletes the copied source and any unsaved render.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        release();
        cleanCatch(SDCardUtils.getAudioTempPath());
    }

    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // After a successful render, back needs confirmation; otherwise it behaves as usual and
        // stops playback.
        if (isSpaceRender) {
            showExitDialog();
        } else {
            super.onBackPressed();
            release();
        }
    }

    private void release() {
        // Guarded because finish can run from initView when no bean was passed.
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels update while dragging; each value is read at the next startRender, so a change
        // does not affect a render already running.
        if (seekBar.getId()==R.id.sb_1) {
            surroundVal = progress + 2;
            mTvSurround.setText(surroundVal + "");
            LogerUtils.d("surroundVal======================" + surroundVal);
        } else if (seekBar.getId()==R.id.sb_2) {
            // The radius seek bar only gives whole steps; 0 becomes 0.1 so the extension radius is
            // never zero, which gives 0.1, 1.0 … 5.0.
            radiusVal = progress;
            if (radiusVal == 0) {
                radiusVal = 0.1f;
            }
            mTvRadius.setText(radiusVal + "");
            LogerUtils.d("radiusVal======================" + radiusVal);
        } else if (seekBar.getId()==R.id.sb_3) {
            // The angle is the raw progress, 0 to 360 degrees, passed to
            // SpaceRenderExtensionParams.
            angledVal = progress;
            mTVangled.setText(angledVal + "");
            LogerUtils.d("angledVal======================" + angledVal);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
