/*
 * Hosts the audio cutting screen. It inflates a layout with two linked waveforms and buttons for
 * cut, delete, nudge, undo, redo, play and save, then routes each tap to the activity's view
 * model, to the waveforms or to a StepManager. Scrolling either waveform seeks the other and
 * updates the time label and the stored cut time, which the cut button later uses as the split
 * point. Playback runs through a PlayAudioHelper that is built on first use from the activity's
 * editor and timeline. Undo and redo icons refresh whenever an UpdateStepEvent arrives on the
 * RxBus, and releaseView frees the waveforms, the player and the bus registration.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.history.HistoryCallback;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioClipActivity;
import com.tools.audioeditor.ui.activity.ExportAudioActivity;
import com.tools.audioeditor.ui.activity.PlayVideoActivity;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioCutLayoutHelper extends FrameLayout implements View.OnClickListener, OnAudioPlayListener {

    private TextView mCut;
    private ImageView mAdd;
    private ImageView mBack;
    private ImageView mReduce;
    /**
     * Used to build the tutorial dialog and to post UI updates from playback callbacks; it is set
     * through setActivity, separately from mClipActivity, which initAudioCutLayout sets.
     */
    public AudioClipActivity mActivity;
    private TextView mDelete;
    private ImageView mHelper;
    private TextView mSaveBtn;
    private ImageView mNextStep;
    private ImageView mPlayAudio;
    private ImageView mPreviousStep;
    private TextView mCurrentTime;
    private WaveformView mWaveformView;
    private WaveformSmallView mSmallWaveformView;
    private AudioBean mAudioBean;
    /**
     * Last time reported by either waveform's scroll listener; the cut button splits the audio at
     * this time.
     */
    private long mCurrentCutTime;
    /**
     * Holds split and delete history for both waveforms; its canNextStep and canPreviousStep
     * decide both the step icons and whether redo or undo is attempted.
     */
    public StepManager mStepManager;
    /**
     * Created on first scroll or play, because it needs the editor and timeline from
     * mClipActivity's view model.
     */
    private PlayAudioHelper mPlayAudioHelper;
    private AudioClipActivity mClipActivity;

    public AudioCutLayoutHelper(Context context) {
        this(context, null);
    }

    public AudioCutLayoutHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCutLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added with MATCH_PARENT params, so its
        // content fills this FrameLayout.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_cut_new, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        addView(contentView);
        mCut = contentView.findViewById(R.id.cut);
        mAdd = contentView.findViewById(R.id.add);
        mBack = contentView.findViewById(R.id.back);
        mReduce = contentView.findViewById(R.id.reduce);
        mDelete = contentView.findViewById(R.id.delete);
        mHelper = contentView.findViewById(R.id.btn);
        mSaveBtn = contentView.findViewById(R.id.save);
        mNextStep = contentView.findViewById(R.id.nextStep);
        mPlayAudio = contentView.findViewById(R.id.playAudio);
        mCurrentTime = contentView.findViewById(R.id.currTime);
        mPreviousStep = contentView.findViewById(R.id.previousStop);
        mWaveformView = contentView.findViewById(R.id.waveform);
        mSmallWaveformView = contentView.findViewById(R.id.smallWaveform);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 20, mSaveBtn);
        mBack.setVisibility(VISIBLE);
        mCut.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mHelper.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mPlayAudio.setOnClickListener(this);
        mPreviousStep.setOnClickListener(this);
        // Registration lets updateStepState receive UpdateStepEvent; releaseView undoes it.
        RxBus.getDefault().register(this);
        mStepManager = new StepManager(getContext(), mWaveformView, mSmallWaveformView);
        // The small waveform reports cut and delete actions directly to the step manager, so that
        // history is recorded without going through this class.
        mSmallWaveformView.setWaveformCutListener(mStepManager);
        mSmallWaveformView.setWaveformDeleteListener(mStepManager);
        // Sets the undo and redo icons for the starting state, before any event arrives.
        setStepState();
    }

    public void setActivity(AudioClipActivity activity) {
        this.mActivity = activity;
    }

    public void initAudioCutLayout(AudioClipActivity activity, AudioBean audioBean) {
        this.mClipActivity = activity;
        this.mAudioBean = audioBean;
        mWaveformView.setAudioBean(audioBean);
        // Scrolling the large waveform moves the small one to the same time, then updates the
        // label, the cut time and the player; the small waveform's listener below mirrors this the
        // other way.
        mWaveformView.setWaveformOnScrollerListener((position, time, onStartPlay) -> {
            mSmallWaveformView.seekTime(time);
            updateUi(onStartPlay, time);
        });
        mSmallWaveformView.setAudioBean(mAudioBean);
        mSmallWaveformView.setWaveformOnScrollerListener((position, time, onStartPlay) -> {
            mWaveformView.seekTime(time);
            updateUi(onStartPlay, time);
        });
    }

    /**
     * Runs after every waveform scroll. When onStartPlay is true it shows the play icon and pauses
     * a playing timeline, so touching the waveform during playback stops it; when false it shows
     * the pause icon. The player is seeked only while idle or already seeking, so a playing
     * timeline is not moved from here.
     */
    private void updateUi(boolean onStartPlay, long time) {
        String currentTimeString = DurationUtils.stringForTimeWithCeil(time);
        mCurrentCutTime = time;
        mCurrentTime.setText(currentTimeString);
        if (mPlayAudioHelper == null) {
            initPlayAudioHelper();
        }
        HuaweiAudioEditor.State state = mPlayAudioHelper.getState();
        LogerUtils.d("updateUi=========state================" + state);
        if (onStartPlay) {
            setPlayBtn(R.drawable.icon_editor_play);
        } else {
            setPlayBtn(R.drawable.icon_editor_pause);
        }
        if (onStartPlay && state == HuaweiAudioEditor.State.PLAY) {
            mPlayAudioHelper.pauseTimeLine();
        }
        if (state == HuaweiAudioEditor.State.IDLE || state == HuaweiAudioEditor.State.SEEK) {
            mPlayAudioHelper.seekTime(time);
        }
    }

    /**
     * Both views get the same list instance; a null list is ignored and the views keep their
     * earlier data.
     */
    public void setWaveData(CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        if (waveData != null) {
            mWaveformView.setWaveData(waveData);
            mSmallWaveformView.setWaveData(waveData);
        }
    }

    public void showVideoDialog() {
        MessageDialog.build(mActivity)
                .setTitle(R.string.how_to_cut_audio)
                .setMessage(R.string.how_to_cut_audio_video)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.play, (baseDialog, v) -> {
                    // The Ok button opens the bundled how-to-cut video in PlayVideoActivity.
                    PlayVideoActivity.start(mActivity, R.raw.video_how_to_cut);
                    return false;
                }).setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn) {
            showVideoDialog();
        } else if (vId == R.id.save) {
            // Export is allowed only when the user info manager says the user can use it;
            // otherwise the VIP purchase dialog opens instead.
            if (AppApplication.getUserInfoManager().canUse()) {
                ExportAudioActivity.start(mClipActivity);
            } else {
                BuyVipDialog.showDialog(getContext());
            }
        } else if (vId == R.id.back) {
            if (mClipActivity != null && !mClipActivity.isFinishing()) {
                // When the step manager's showExitDialog returns true, the activity shows its own
                // exit dialog and this view does not finish it; otherwise the activity finishes at
                // once.
                if (mStepManager.showExitDialog()) {
                    mClipActivity.showExitDialog();
                    return;
                }
                mClipActivity.finish();
            }
        } else if (vId == R.id.play) {
        } else if (vId == R.id.add) {
            mWaveformView.addOneHundredMs();
        } else if (vId == R.id.reduce) {
            mWaveformView.reduceOneHundredMs();
        } else if (vId == R.id.cut) {
            // differ comes from the small waveform for the stored cut time and goes with it to
            // splitAudio. The views are cut only when the split returns assets, so a null or empty
            // result leaves both waveforms as they were.
            long differ = mSmallWaveformView.getDiffer(mCurrentCutTime);
            List<HAEAsset> assets = mClipActivity.getViewModel().splitAudio(mCurrentCutTime, differ);
            if (assets!=null&&!assets.isEmpty()){
                mWaveformView.cutAudio(mCurrentCutTime, assets);
                mSmallWaveformView.cutAudio(mCurrentCutTime, assets);
            }
        } else if (vId == R.id.delete) {
            // Delete needs a segment selected on the small waveform. The view model deletes first,
            // and the views follow only if it reports success. The small waveform is given the
            // large view's wave data after the large view has already deleted the asset, and the
            // large view then seeks to the deleted asset's start time.
            HAEAsset asset = mSmallWaveformView.getSelectAudio();
            if (asset == null) {
                ToastUtils.showLong(mClipActivity, R.string.please_check_delete_audio);
                return;
            }
            if (mClipActivity.getViewModel().deleteAudio(asset)) {
                mWaveformView.deleteAudio(asset);
                mSmallWaveformView.deleteAudio(asset, mWaveformView.getWaveData());
                //移动波形图到删除后的位置
                mWaveformView.seekTime(asset.getStartTime());
            }
        } else if (vId == R.id.playAudio) {
            if (mClipActivity != null) {
                play();
            }
        } else if (vId == R.id.nextStep) {
            // Redo is refused with a toast when the step manager has no next step, and the history
            // manager is not called.
            if (!mStepManager.canNextStep()) {
                ToastUtils.showLong(mClipActivity, R.string.not_next_step);
                return;
            }
            // The callback receives the name of the redone action. The trim name returns without
            // touching the views, the split name replays the step on the waveforms from the
            // repository's current asset list, and any other name is only logged.
            HistoryManager.getInstance().redo(new HistoryCallback() {
                @Override
                public void success(String s) {
                    LogerUtils.d("====================================下一步成功-华为====" + s);
                    if (TextUtils.equals(s, "裁剪")) {
                        return;
                    }
                    if (TextUtils.equals(s, "分割")) {
                        mStepManager.doNextStep(mClipActivity.getViewModel().mRepository.getCurrentHEAAssetList());
                    }
                }

                @Override
                public void onFailed() {
                    LogerUtils.d("====================================下一步失败-华为");
                }
            });
        } else if (vId == R.id.previousStop) {
            // Undo is refused with a toast when the step manager has no previous step.
            if (!mStepManager.canPreviousStep()) {
                ToastUtils.showLong(mClipActivity, R.string.not_previous_step);
                return;
            }
            // Same dispatch as redo: the trim name is ignored, and the split name rolls the
            // waveforms back to the repository's current asset list.
            HistoryManager.getInstance().undo(new HistoryCallback() {
                @Override
                public void success(String s) {
                    LogerUtils.d("====================================返回上一步成功-华为====" + s);
                    if (TextUtils.equals(s, "裁剪")) {
                        return;
                    }
                    if (TextUtils.equals(s, "分割")) {
                        mStepManager.doPreviousStep(mClipActivity.getViewModel().mRepository.getCurrentHEAAssetList());
                    }
                }

                @Override
                public void onFailed() {
                    LogerUtils.d("====================================返回上一步失败-华为");
                }
            });

        }
    }

    /**
     * Each icon switches to its unavailable drawable when the step manager reports nothing in that
     * direction.
     */
    private void setStepState() {
        if (mStepManager != null) {
            mNextStep.setImageResource(mStepManager.canNextStep() ? R.drawable.icon_editor_next_step : R.drawable.icon_editor_next_step_unavailable);
            mPreviousStep.setImageResource(mStepManager.canPreviousStep() ? R.drawable.icon_editor_previous_step : R.drawable.icon_editor_previous_step_unavailable);

        }
    }

    /**
     * RxBus delivers this on the main thread, so the icons can be set directly.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateStepState(UpdateStepEvent event) {
        setStepState();
    }

    private void initPlayAudioHelper() {
        if (mPlayAudioHelper == null) {
            // Registers this view as the play listener, so progress, stop, finish and failure
            // callbacks drive the play icon and the waveform position.
            mPlayAudioHelper = new PlayAudioHelper(mClipActivity.getViewModel().mRepository.getEditor(), mClipActivity.getViewModel().mRepository.getTimeLine());
            mPlayAudioHelper.setOnPlayListener(this);
        }
    }

    /**
     * 播放音乐
     */
    private void play() {
        if (mPlayAudioHelper == null) {
            initPlayAudioHelper();
        }
        // Pauses when playing; in every other state, stopped included, continuePlayAudio is
        // called.
        if (mPlayAudioHelper.isPlay()) {
            mPlayAudioHelper.pauseTimeLine();
        } else if (mPlayAudioHelper.isStop()) {
            mPlayAudioHelper.continuePlayAudio();
        } else {
            mPlayAudioHelper.continuePlayAudio();
        }
    }

    @Override
    public void onPlayProgress(long currentTimeLine) {
        LogerUtils.d("onPlayProgress=========================");
        setPlayBtn(R.drawable.icon_editor_pause);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mWaveformView != null) {
                    mWaveformView.seekTime(currentTimeLine);
                }
                if (mSmallWaveformView != null) {
                    mSmallWaveformView.seekTime(currentTimeLine);
                }
            });
        }
    }

    @Override
    public void onPlayStopped() {
        LogerUtils.d("onPlayStopped===========thread==============" + Thread.currentThread().getName());
        setPlayBtn(R.drawable.icon_editor_play);
    }

    @Override
    public void onPlayFinished() {
        LogerUtils.d("onPlayFinished=========================");
        setPlayBtn(R.drawable.icon_editor_play);
    }

    @Override
    public void onPlayFailed() {
        LogerUtils.d("onPlayFailed=========================");
        setPlayBtn(R.drawable.icon_editor_play);
    }

    /**
     * Sets the icon directly on the main looper. From any other thread it posts through mActivity,
     * and if mActivity is unset the icon stays as it was.
     */
    private void setPlayBtn(int icon) {
        LogerUtils.d("设置播放按钮=========================");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPlayAudio.setImageResource(icon);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mPlayAudio != null) {
                    mPlayAudio.setImageResource(icon);
                }
            });
        }
    }

    /**
     * The owner calls this when the screen goes away. The isRegistered check prevents a second
     * call from unregistering again.
     */
    public void releaseView() {
        if (mWaveformView != null) {
            mWaveformView.release();
        }
        if (mSmallWaveformView != null) {
            mSmallWaveformView.release();
        }
        if (mPlayAudioHelper != null) {
            mPlayAudioHelper.release();
        }
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }
}
