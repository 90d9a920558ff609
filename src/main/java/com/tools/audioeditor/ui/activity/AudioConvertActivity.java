/*
 * Shows a screen that converts a list of audio files to a chosen format, sample rate, bit rate and
 * channel setting. initView reads the list from the launch bundle and closes the screen if the
 * list is missing or empty; otherwise it fills the adapter and button labels from
 * ParameterManager. Tapping save starts the view model conversion and opens a progress dialog,
 * which is fed by "convert_audio" ConvertAudioEvent updates until a finished event opens the
 * player on the new file. Files picked elsewhere arrive as an RxBus List and are added to the
 * adapter, and cancelling asks for confirmation before stopping the view model.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.luliang.shapeutils.DevShapeUtils;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ConvertAudioEvent;
import com.tools.audioeditor.ui.audiolist.AudioConventAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioConvertViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.ParameterManager;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频转换
 */
public class AudioConvertActivity extends AbsLifecycleActivity<AudioConvertViewModel> implements View.OnClickListener {

    /**
     * Starts the screen with no bundle, so initView finds no list, shows the failure toast and
     * finishes at once.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioConvertActivity.class);
    }

    /**
     * The list must itself be Serializable, such as an ArrayList, or the cast throws; the "bundle"
     * and "audioList" keys must match the ones initView reads.
     */
    public static void start(Context context, List<AudioBean> audioList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioList", (Serializable) audioList);
        IntentUtils.startActivity(context, AudioConvertActivity.class, bundle, "bundle");
    }

    ImageView mBack;
    TextView mFormatBtn, mSimpleRateBtn, mBitRateBtn, mChannelBtn, mAddBtn, mSaveBtn;
    RecyclerView mRecyclerView;

    private List<AudioBean> mAudioList;
    private AudioConventAdapter mAdapter;
    private ParameterManager mParameterManager;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_convert;
    }

    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioList = (List<AudioBean>) bundle.getSerializable("audioList");
        }

        if (mAudioList == null || mAudioList.isEmpty()) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }

        mBack = findViewById(R.id.back);
        mFormatBtn = findViewById(R.id.format);
        mSimpleRateBtn = findViewById(R.id.simpleRate);
        mBitRateBtn = findViewById(R.id.bitRate);
        mChannelBtn = findViewById(R.id.channel);
        mAddBtn = findViewById(R.id.addAudio);
        mSaveBtn = findViewById(R.id.savebtn);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.outSetting).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        // If the selector helper fails in static setup, DevShapeUtils is initialised with the
        // application and only the save button background is applied again; the add button text
        // selector is not retried.
        try {
            SelectorUtils.setTextSelector(mAddBtn, R.color.color_27FCB5, R.color.color_499c54);
            SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
                    R.color.white, 5, mSaveBtn);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            DevShapeUtils.init(AppApplication.getInstance());
            SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
                    R.color.white, 5, mSaveBtn);
        }
        mBack.setVisibility(View.VISIBLE);
        mAdapter = new AudioConventAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mParameterManager = new ParameterManager(mContext);
        setParameter();
        // From API 35 on, the root view is told to fit system windows so the layout is padded for
        // the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * Rebuilds the four button labels from the current ParameterManager values; it runs at start
     * and again after the parameter dialog confirms.
     */
    private void setParameter() {
        mFormatBtn.setText(getString(R.string.output_type, mParameterManager.getFormat()));
        mSimpleRateBtn.setText(getString(R.string.sample_rate, mParameterManager.getSampleRate()));
        mBitRateBtn.setText(getString(R.string.bitrate, mParameterManager.getBitRate()));
        mChannelBtn.setText(getString(R.string.sound_channel, mParameterManager.getChannelName()));
    }

    /**
     * Receives audio picked in another screen over RxBus on the main thread and inserts it at the
     * top of the adapter.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> audioList) {
        // Type arguments are erased, so any List posted on the bus reaches this method; checking
        // the first element keeps out lists of other types.
        if (audioList != null && !audioList.isEmpty() && audioList.get(0) instanceof AudioBean) {
            mAdapter.addData(0, audioList);
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Closes the progress dialog when a ConvertAudioEvent reports an error.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onError(ConvertAudioEvent event) {
        if (event == null || !event.onError) return;
        mProgressDialog.doDismiss();
    }

    private TextView mProgress;
    private ProgressBar mCutProgressBar;
    private MessageDialog mProgressDialog;

    /**
     * Builds a non-cancelable progress dialog whose custom view holds the percent text and bar
     * that the conversion observer updates; its only button is labelled cancel and opens the stop
     * confirmation.
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mCutProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this).setTitle(R.string.convert_ing)
                .setMessage(null).setTheme(DialogSettings.THEME.LIGHT).setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS).setCustomView(view)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog.build(this).setTitle(R.string.notice).setMessage(R.string.yes_or_no_stop_convert)
                .setTheme(DialogSettings.THEME.LIGHT).setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS).setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel).show();
    }

    /**
     * Confirming the stop dismisses the progress dialog and stops the conversion in the view
     * model; nothing happens if no progress dialog was ever shown.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopConvertAudio();
        }
        return false;
    }

    /**
     * Returns true so the progress dialog stays open while the stop confirmation is on screen.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addAudio) {
            // Users without VIP can open the picker only while the list is empty; since initView
            // finishes on an empty list, in practice they get the not-VIP dialog.
            if (!AppApplication.getUserInfoManager().isVip() && mAudioList != null && mAudioList.size() > 0) {
                DialogUtils.showNotVipDialog(mContext);
            } else {
                SelectAudioTabActivity.start(this, 22);
            }
        } else if (id == R.id.outSetting) {
            // The listener runs after the user confirms the parameter dialog, refreshing the
            // labels so they match what save will send.
            mParameterManager.showParameterDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setParameter();
                    LogerUtils.d("格式====" + mParameterManager.getFormat()
                            + ", 比特率====" + mParameterManager.getBitRate()
                            + ", 采样率====" + mParameterManager.getSampleRate()
                            + ", 声道====" + mParameterManager.getChannelName());
                }
            });

        } else if (id == R.id.savebtn) {
            // When canUse is false the purchase dialog is shown and no conversion starts.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            showProgressDialog();
            mViewModel.convertAudio(mAudioList, mParameterManager.getFormat(), mParameterManager.getSampleRate(),
                    mParameterManager.getBitRate(), mParameterManager.getSoundChannel());
            // The observer is registered after convertAudio starts; the bus key "convert_audio"
            // must match the one the conversion posts under.
            registerSubscriber("convert_audio", ConvertAudioEvent.class).observe(this, event -> {
                if (event != null && event.isFinish) {
                    // Setting max and progress both to total fills the bar before the dialog
                    // closes.
                    mProgress.setText(event.total + "%");
                    mCutProgressBar.setMax(event.total);
                    mCutProgressBar.setProgress(event.total);
                    mProgressDialog.doDismiss();
                    AudioBean newAudioBean = AudioBeanUtils.createAudioBean(new File(event.filePath), true);
                    // This list holds only the converted file for the player.
                    List<AudioBean> audioList = new ArrayList<>();
                    audioList.add(newAudioBean);
                    PlayMusicActivity.start(this, audioList, newAudioBean, false);
                    // Posts the plain string "get_audio_list" so subscribers to that string can
                    // reload their file lists.
                    RxBus.getDefault().post("get_audio_list");
                    LogerUtils.d("转换结束===============================");
                    SettingUtils.addUseCount();
                    finish();
                } else {
                    // With several files, each file takes an equal share of 100 and its own
                    // current percent fills that share; with 4 files, index 1 and current 50,
                    // percent = 1 × 25 + 25 × 50 / 100 = 37.5, cast to 37.
                    if (mAudioList.size() > 1) {
                        int index = mAudioList.indexOf(event.audioBean);
                        // Negative progress values are clamped to 0 so a file cannot pull the
                        // total below the start of its share.
                        int current = Math.max(event.current, 0);
                        int percent = (int) (index * (100.0f / mAudioList.size()) + (100.0f / mAudioList.size()) * current / 100.0f);
                        LogerUtils.d("当前进度====index====" + index + ", 当前进度====" + current + ", 总进度====" + percent + ", name=====" + event.fileName);
                        mProgress.setText(percent + "%");
                        mCutProgressBar.setMax(event.total);
                        mCutProgressBar.setProgress(percent);
                    } else {
                        // With one file the event's own percent is shown and the bar follows
                        // current against total.
                        mProgress.setText(event.percent + "%");
                        mCutProgressBar.setMax(event.total);
                        mCutProgressBar.setProgress(event.current);
                    }
                }
            });
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
