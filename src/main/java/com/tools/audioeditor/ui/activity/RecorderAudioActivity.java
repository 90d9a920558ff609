/*
 * Drives an audio recording screen on top of the shared RecorderHelper singleton. The record
 * button starts, pauses and resumes capture and starts a RecorderService each time, and the
 * recorder reports back through onStateChange, onAudioAmp and RxBus RecorderTime events, which
 * update the buttons, waveform and elapsed-time label. Saving and deleting both end by calling
 * stopRecorder. The real work happens later, when the recorder reports STOP and saveRecorder
 * checks isDelete to either rename the recording to the name typed in showInputDialog or remove
 * it. The flags isStart, isPause, isNeedSave, isDelete and exit are this screen's view of the
 * session and decide what back navigation and the dialogs do.
 */
package com.tools.audioeditor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.audiorecorder.utils.IntArrayList;
import com.tools.audioeditor.audiorecorder.widget.WaveformView;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.RecorderTime;
import com.tools.audioeditor.recorder.RecordDataListener;
import com.tools.audioeditor.recorder.RecordState;
import com.tools.audioeditor.recorder.RecordStateListener;
import com.tools.audioeditor.recorder.RecorderHelper;
import com.tools.audioeditor.service.RecorderService;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.RecorderAudioViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.ui.dialog.NeedPermissionDialog;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, permission, recorder-state and recorder-data listener, so the recorder
 * singleton keeps a reference to this activity until onDestroy clears both listeners.
 */
public class RecorderAudioActivity extends AbsLifecycleActivity<RecorderAudioViewModel> implements View.OnClickListener, OnPermissionCallback, RecordStateListener, RecordDataListener {

    TextView mTitleName;
    ImageView mBack;
    ImageButton mDeleteBtn;
    ImageButton mRecordBtn;
    ImageButton mStopBtn;
    WaveformView mWaveformView;
    TextView mTimeText;
    TextView mTextState;

    /**
     * Mirror the recorder state: isStart is true while capturing and isPause after a pause. Both
     * are seeded from the recorder in initRecord and cleared in stopRecorder.
     */
    private boolean isStart = false;
    private boolean isPause = false;
    /**
     * Set just before stopRecorder when the recording is to be discarded; saveRecorder reads it in
     * the STOP callback and resets it.
     */
    private boolean isDelete = false;
    /**
     * Target path chosen in the save dialog; saveRecorder renames the recording to it, so it must
     * be set before any stop that is meant to keep the file.
     */
    private String mSaveFilePaht = "";

    /**
     * Becomes true on any record, pause or resume tap so back navigation asks about saving; only
     * deleteRecorder sets it back to false.
     */
    public boolean isNeedSave = false;

    /**
     * Set when leaving through an exit dialog so that deleteRecorder skips its toast.
     */
    private boolean exit = false;

    /**
     * Fixed label widths in pixels for the short and long time formats, filled in by
     * initTimeWidth.
     */
    private int mSmallWidth = 0;
    private int mLargeWidth = 0;

    public static void start(Context context) {

        IntentUtils.startActivity(context, RecorderAudioActivity.class);
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mDeleteBtn = findViewById(R.id.btn_record_delete);
        mRecordBtn = findViewById(R.id.btn_record);
        mStopBtn = findViewById(R.id.btn_record_stop);
        mWaveformView = findViewById(R.id.record);
        mTimeText = findViewById(R.id.txt_progress);
        mTextState = findViewById(R.id.txt_state);

        mBack.setOnClickListener(this);
        mRecordBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_record);
        // Listeners are attached and the UI is synced to the recorder's current state before the
        // time label widths are measured.
        initRecord();
        initTimeWidth();
        mWaveformView.showRecording();

        // On API 35 and later the navigation bar is coloured and the root view fits system windows
        // directly. Older versions use ImmersionBar here, with the accent colour behind the status
        // bar and light status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarColor(getColor(com.tools.base.lib.R.color.black));
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true, R.color.colorAccent).statusBarDarkFont(false).init();
        }

    }

    private void initRecord() {
        RecorderHelper.getInstance().setRecordStateListener(this);
        RecorderHelper.getInstance().setRecordDataListener(this);
        // Feeding the current state through onStateChange makes the buttons match a recording that
        // is already running, for example when the screen is reopened while capture continues. The
        // flags are then derived from the same state.
        onStateChange(RecorderHelper.getInstance().getState());
        isStart = RecorderHelper.getInstance().getState() == RecordState.RECORDING;
        isPause = RecorderHelper.getInstance().getState() == RecordState.PAUSE;
    }

    private void initTimeWidth() {

        String smallTime = "00:00.00";
        String largeTime = "00:00:00.00";
        // Measures the widest string of each format plus 10 px of slack. updateTime picks one of
        // the two by string length, so the label width stays fixed for a given format.
        mSmallWidth = (int) mTimeText.getPaint().measureText(smallTime) + 10;
        mLargeWidth = (int) mTimeText.getPaint().measureText(largeTime) + 10;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();

        } else if (id == R.id.btn_record) {
            //录音
            if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                // Without RECORD_AUDIO the tap only starts the permission flow, and recording
                // begins from the grant callback.
                requestRecorderPermission();
                return;
            }
            startRecording();

        } else if (id == R.id.btn_record_delete) {
            //删除
            showDeleteDialog();

        } else if (id == R.id.btn_record_stop) {
            //保存
            if (!AppApplication.getUserInfoManager().canUse()) {
                // Saving requires canUse; otherwise the purchase dialog is shown and the recording
                // is left untouched.
                BuyVipDialog.showDialog(mContext);
                return;
            }
            showInputDialog();
        }
    }

    /**
     * 请求录音权限
     */
    public void requestRecorderPermission() {
        //是否已请求过录音权限
        if (PermissionsUtils.isRequestedRecorderPermission()) {
            // Permanent denial is only checked once an earlier request has been recorded. In that
            // case the system prompt cannot appear, so the user is sent to settings instead.
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, Manifest.permission.RECORD_AUDIO)) {
                LogerUtils.d("rec_debug", "被永久拒绝授权============================" + "弹出对话框引导用户到设置中打开权限");
                showNoRecorderPermissionDialog();
                return;
            } else {
                LogerUtils.d("rec_debug", "没有永久拒绝授权============================" + "可以弹出权限框");
            }
        }
        // The inline callback starts recording through startRecording, which checks free space.
        // Both outcomes record that the request was made, so the next attempt can detect permanent
        // denial.
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                startRecording();
                PermissionsUtils.setRequestedRecorderPermission(true); //记录已经请求过当前权限
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {

                if (never) {
                    LogerUtils.d("rec_debug", "被永久拒绝授权============================" + "不用弹出引导对话框");

                } else {
                    LogerUtils.d("rec_debug", "用户拒绝了权限============" + "但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setRequestedRecorderPermission(true); //记录已经请求过当前权限
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 显示没有相关权限得弹框
     */
    private void showNoRecorderPermissionDialog() {

        // Offers a shortcut to the app's permission settings for RECORD_AUDIO; cancelling only
        // closes the dialog.
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(getString(R.string.common_permission_get_fail));
        dialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint, getString(R.string.recorder_permission)));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener((v) -> {
            dialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.RECORD_AUDIO);
        });
        dialog.setCancelClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * Separate entry that asks for recording permission and, on API 33 and later, notification
     * permission. Its results go to this activity's own onGranted and onDenied rather than to an
     * inline callback.
     */
    public void showNeedPermissionDialog() {

        NeedPermissionDialog dialog = new NeedPermissionDialog(this);
        dialog.setTitle(getString(R.string.recorder_permission_tip));
        List<PermissionDialogBean> list = new ArrayList<>();
        list.add(new PermissionDialogBean(R.drawable.icon_need_permission_recorder, getString(R.string.recorder_permission), getString(R.string.recorder_permission_need)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(new PermissionDialogBean(R.drawable.icon_need_permission_notice, getString(R.string.recorder_permission_not), getString(R.string.recorder_permission_need_not)));
        }

        dialog.setPermission(list);
        dialog.setOkClickListener((v) -> {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionsUtils.requestPermission(mContext, this, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
            } else {
                PermissionsUtils.requestPermission(mContext, this, Manifest.permission.RECORD_AUDIO);
            }
        });
        dialog.show();
    }

    public void showDeleteDialog() {
        MessageDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.notice)
                .setMessage(R.string.delete_current_record)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (dialog, view) -> {
                    // Deletion is deferred: the flag is set first, then stopping the recorder
                    // leads to the STOP callback, where saveRecorder sees the flag and calls
                    // deleteRecorder. Returning false lets the dialog close.
                    isDelete = true;
                    stopRecorder();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }


    private void deleteRecorder() {
        // Removes the file at the recorder's current path, resets the label and asks the audio
        // list to refresh.
        FileUtils.deleteFileForBackground(RecorderHelper.getInstance().getCurrentPath());
        if (!exit) {
            ToastUtils.showShort(mContext, R.string.record_delete);
        }
        updateTime(new RecorderTime(0));
        // The list refresh is a plain string event posted over RxBus 500 ms later.
        HandlerUtils.postDelayed(() -> RxBus.getDefault().post("get_audio_list"), 500);
        LogerUtils.d("录音文件已删除========================" + RecorderHelper.getInstance().getCurrentPath());
        if (mWaveformView != null) {
            // Clearing the waveform and handing it an empty list makes the next recording start
            // from a blank view.
            mWaveformView.clearRecordingData();
            mWaveformView.setRecordingData(new IntArrayList());
        }
        isNeedSave = false;
    }

    public void stopRecorder() {

        // Stopping the recorder first leads to the STOP callback; the service is stopped
        // afterwards and the label reset. isNeedSave is left unchanged because the STOP handling
        // decides whether the file is kept.
        RecorderHelper.getInstance().stop();
        Intent intentService = new Intent(mContext, RecorderService.class);
        mContext.stopService(intentService);
        updateTime(new RecorderTime(0));
        isPause = false;
        isStart = false;
    }

    public void startRecording() {

        try {
            if (FileUtils.hasAvailableSpace()) {
                recording();
            } else {
                ToastUtils.showLong(mContext, R.string.have_not_enough_space);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void recording() {

        // The service is started on every tap, including pause and resume. On API 26 and later it
        // has to be started with startForegroundService.
        Intent intentService = new Intent(mContext, RecorderService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intentService);
        } else {
            mContext.startService(intentService);
        }

        // Works as a three-way toggle: recording goes to pause, paused goes to resume, and
        // anything else starts a new recording. Each branch marks the session as needing a save.
        if (isStart) {
            isNeedSave = true;
            RecorderHelper.getInstance().pause();
            isPause = true;
            isStart = false;

        } else if (isPause) {
            isNeedSave = true;
            RecorderHelper.getInstance().resume();
            isStart = true;

        } else {
            isNeedSave = true;
            RecorderHelper.getInstance().start();
            isStart = true;
        }
    }

    /**
     * Receives RecorderTime events on the main thread because registerRxBus returns true. It is
     * also called directly with 0 to reset the label.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(RecorderTime event) {

        if (event == null || mTimeText == null) {
            return;
        }
        String formattedTime = DateUtils.formartTime(event.time);
        // A length of 8 matches the short template "00:00.00"; anything else, such as the
        // 11-character "00:00:00.00" form, gets the larger width.
        mTimeText.setWidth(formattedTime.length() == 8 ? mSmallWidth : mLargeWidth);
        mTimeText.setText(formattedTime);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_recorder_audio;
    }


    /**
     * Shown on back when an unsaved session exists. The vertical buttons are save, discard and
     * cancel, where cancel only closes the dialog.
     */
    public void showExitDialog() {

        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.you_have_not_save_file)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (dialog, view) -> {
                    // Returning true keeps this dialog open when the user cannot save yet;
                    // otherwise it closes and the name dialog takes over.
                    if (!AppApplication.getUserInfoManager().canUse()) {
                        BuyVipDialog.showDialog(mContext);
                        return true;
                    }
                    showInputDialog();
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((dialog, view) -> {
                    // Discard and leave: isDelete makes the STOP handling delete the file, and
                    // exit suppresses the delete toast.
                    isDelete = true;
                    exit = true;
                    stopRecorder();
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    public void showRecordingDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.recording_or_exit)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.exit_, (dialog, view) -> {
                    // Leaving during capture discards the recording through the same
                    // delete-on-STOP path as the discard button.
                    isDelete = true;
                    exit = true;
                    stopRecorder();
                    finish();
                    return false;
                })
                .setButtonOrientation(LinearLayout.HORIZONTAL)
                .setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener((dialog, view) -> {
                    return false;

                }).show();
    }

    @Override
    public void onBackPressed() {
        // While capturing, only the exit-or-cancel dialog is offered. A paused or stopped but
        // unsaved session gets the save-or-discard dialog, and otherwise the screen simply closes.
        if (isStart) {
            showRecordingDialog();
            return;
        }
        if (isNeedSave) {
            showExitDialog();

        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        // Dropped here, not in finish(): a save finishes from inside the recorder's STOP
        // callback, and the recorder moves on to IDLE only while a listener is set.
        RecorderHelper.getInstance().setRecordStateListener(null);
        RecorderHelper.getInstance().setRecordDataListener(null);
    }

    private void release() {
    }

    @Override
    protected boolean registerRxBus() {
        // Required so that updateTime receives RecorderTime events.
        return true;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Bars are configured in initView instead.
        return false;
    }


    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // A grant coming from showNeedPermissionDialog goes straight to recording(), without the
        // free-space check in startRecording.
        recording();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        ToastUtils.showShort(mContext, R.string.no_record_permission);
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void cancleKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStateChange(RecordState state) {

        // The screen is kept on only while RECORDING. The delete and save buttons are visible only
        // in PAUSE and STOP.
        switch (state) {
            case PAUSE:
                LogerUtils.d("rec_debug", "暂停中========================");
                mRecordBtn.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mTextState.setVisibility(View.VISIBLE);
                mTextState.setText(R.string.pause);
                cancleKeepScreenOn();
                break;

            case IDLE:
                LogerUtils.d("rec_debug", "空闲中========================");
                mRecordBtn.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.INVISIBLE);
                mTextState.setText("");
                cancleKeepScreenOn();
                break;

            case RECORDING:
                LogerUtils.d("rec_debug", "录音中========================");
                mRecordBtn.setImageResource(R.drawable.ic_pause_circle_filled);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.VISIBLE);
                mTextState.setText(R.string.audio_recording);
                keepScreenOn();
                break;

            case STOP:
                LogerUtils.d("rec_debug", "录音结束========================");
                mRecordBtn.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mTextState.setVisibility(View.INVISIBLE);
                mTextState.setText("");
                // STOP is the single place where a stopped recording is either kept or removed, so
                // every save, delete and exit path reaches here after stopRecorder.
                saveRecorder();
                cancleKeepScreenOn();
                break;
        }
    }

    private void saveRecorder() {

        if (!isDelete) {
            // Moves the recorder's current file to the path chosen in showInputDialog, then opens
            // it in the player as a one-item list and closes this screen.
            FileUtils.rename(RecorderHelper.getInstance().getCurrentPath(), mSaveFilePaht);
            LogerUtils.d("录音文件已保存========================" + mSaveFilePaht);
            AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(mSaveFilePaht), true);
            List<AudioBean> audioBeans = new ArrayList<>();
            audioBeans.add(audioBean);
            PlayMusicActivity.start(mContext, audioBeans, audioBean, false);
            updateTime(new RecorderTime(0));
            HandlerUtils.postDelayed(() -> RxBus.getDefault().post("get_audio_list"), 500);
            finish();
        } else {
            // The flag is reset before deleting so that a later stop saves normally.
            isDelete = false;
            deleteRecorder();
        }
    }


    public void showInputDialog() {
        String fileName = RecorderHelper.getInstance().getCurrentFileName();
        // Drops the last four characters to prefill the name without its extension, for example
        // "rec_01.wav" becomes "rec_01".
        String name = fileName.substring(0, fileName.length() - 4);
        LogerUtils.d("文件名称=======================================" + name);
        //自定义输入框
        View view = ViewUtils.inflateView(mContext, R.layout.dialog_record_input);
        ViewGroup.LayoutParams params = ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        InputDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.save_file)
                .setInputText(name)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, (dialog, v, inputStr) -> {

                    // Returning true keeps the dialog open after a validation failure, so the user
                    // can correct the name.
                    if (TextUtils.isEmpty(inputStr)) {

                        ToastUtils.showShort(mContext, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }

                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(mContext, R.string.lllegal_file_name);
                        return true;
                    }
                    // The path is stored even if the next check rejects the name, and the next
                    // accepted entry overwrites it.
                    File saveFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + ".wav");
                    mSaveFilePaht = saveFile.getAbsolutePath();
                    // An existing file blocks the save only when the name was changed; keeping the
                    // prefilled name is let through.
                    if (!TextUtils.equals(name, inputStr) && saveFile.exists()) {
                        ToastUtils.showShort(mContext, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    // After the use is counted, stopping the recorder leads to the STOP callback
                    // that performs the rename.
                    SettingUtils.addUseCount();
                    stopRecorder();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }


    @Override
    public void onError(String errorMsg) {
        // A recorder error only shows a generic failure toast; the flags and buttons are left as
        // they are.
        ToastUtils.showShort(mContext, R.string.record_fail);
    }

    @Override
    public void onData(byte[] data) {

    }

    @Override
    public void onAudioAmp(int amp) {
        // Each amplitude reported by the recorder is appended to the live waveform.
        mWaveformView.addRecordAmp(amp);
    }


}
