/*
 * Loads one audio file passed in through an intent bundle, lets the user play it, and splits it
 * into accompaniment and vocal tracks with the audio editor SDK's separation task. Each separated
 * track arrives through a callback, is wrapped as an AudioBean and appended to the list adapter.
 * When the task finishes, isSeparation becomes true and the same button switches from starting a
 * separation to saving every result. If the key is not ready when the button is clicked, a key
 * request is made, and the HuaWieKeyBean event it produces over RxBus starts the local separation.
 * Playback is delegated to the view model, with PlayTime events driving the progress bar, and the
 * temp folder is wiped on entry and on destroy.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;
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
import com.tools.audioeditor.ui.adapter.AudioSeparationBackgroundAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioBackgroundViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.AudioCatchUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.HuaWeiApiKeyUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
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

public class AudioBackgroundActivity extends AbsLifecycleActivity<AudioBackgroundViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener, BaseQuickAdapter.OnItemClickListener {

    ImageView mBack;
    TextView mFileName;
    TextView mTitleName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime, mPlayTotalTime;
    /**
     * Treated as milliseconds: it is the progress bar maximum as is, and it is divided by 1000 for
     * the seconds label and the length limits in onClick.
     */
    private long mAudioTotalTime;
    /**
     * Starts as the bean from the intent; copyFileToTemp may replace it with a bean whose filePath
     * points at the temp copy.
     */
    private AudioBean mAudioBean;
    TextView mSaveBtn;
    private AudioSeparationBackgroundAdapter mBgAdapter;
    RecyclerView mRecyclerView;
    /**
     * Stays false until a separation task reports onFinish; nothing here sets it back. While true,
     * the main button saves all results and back asks before leaving.
     */
    private boolean isSeparation = false;

    /**
     * Its range matches mAudioTotalTime in milliseconds, and PlayTime events set its progress in
     * the same unit.
     */
    ProgressBar mProgressBar;

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Passes no bundle, so initView finds no bean, shows a toast and finishes at once.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioBackgroundActivity.class);
    }

    /**
     * The bean goes under "audioBean" inside a bundle stored as extra "bundle"; initView reads
     * both keys, so they must stay in step.
     */
    public static void start(Context context, AudioBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", bean);
        IntentUtils.startActivity(context, AudioBackgroundActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        // Empties the temp folder before anything is written to it, so no files from an earlier
        // run stay there.
        cleanCatch(SDCardUtils.getAudioTempPath());
        // Asked early with false; onClick asks again with true if isInit is still false when
        // separation is requested.
        HuaWeiApiKeyUtils.getHuaWeiAppKey(this, false);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        // Leaving before any view is bound means no later line here runs with a null bean.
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
        mSaveBtn = findViewById(R.id.separation);
        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progressBar);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_background);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // Duration is read from the original path before copyFileToTemp can repoint filePath.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationForMediaPlayer(mAudioBean.filePath);
        // Example: 95,400 ms gives a bar maximum of 95400 and a total label built from 95 seconds.
        mProgressBar.setMax((int) mAudioTotalTime);
        setDuration((int) (mAudioTotalTime / 1000));
        setSaveBtn();
        // The list starts empty; rows are added only by addRecyclerData.
        mBgAdapter = new AudioSeparationBackgroundAdapter(this, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mBgAdapter);
        mBgAdapter.setOnItemClickListener(this);
        // On Android 15 and later the root view is told to fit system windows, so content is inset
        // from the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
        // Runs last, on the UI thread, after the duration has been taken from the source file.
        copyFileToTemp();
    }

    private void copyFileToTemp() {
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        // Files flagged isAppFile are used where they are. Other files are copied into the temp
        // folder under the same name, and the rebuilt bean is repointed there, so separation and
        // playback read the copy.
        if (!mAudioBean.isAppFile) {
            LogerUtils.d("不是私有目录===================================path===" + mAudioBean.filePath);
            String newPath = SDCardUtils.getAudioTempPath() + File.separator + mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path===" + newPath);
            long start = System.currentTimeMillis();
            FileUtils.copyFileTo(mAudioBean.filePath, newPath);
            LogerUtils.d("自制文件耗时======================================" + (System.currentTimeMillis() - start));
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            mAudioBean.filePath = newPath;
        }
    }

    /**
     * Runs on the main thread, posted from each separation onResult. A null bean is ignored. If
     * the output file gives no bean, no row is added but the list is still refreshed.
     * separationType records which stem the row holds, such as "accomp" or "vocals".
     */
    public void addRecyclerData(SeparationBean bean) {
        if (bean != null) {
            AudioBean cutAudioBean = AudioBeanUtils.createAudioBean(new File(bean.getOutAudioPath()), true);
            if (cutAudioBean != null) {
                cutAudioBean.separationType = bean.getInstrument();
                mBgAdapter.addData(cutAudioBean);
            }
            mBgAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The label reads audio_background before a separation and save_all after one. The method also
     * shows the button again after a task has hidden it.
     */
    private void setSaveBtn() {
        if (mSaveBtn != null) {
            mSaveBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setText(getString(!isSeparation ? R.string.audio_background : R.string.save_all));
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(HuaWieKeyBean bean) {
        // Only an event with nextStep set starts the local separation; any other key event is
        // ignored.
        if (bean != null && bean.nextStep) {
            separationAudioForLocal();
        }
    }

    /**
     * 用离线SDK提取 伴奏和人声
     */
    private void separationAudioForLocal() {
        // The wait dialog and the hidden button prevent a second start until a callback restores
        // them.
        WaitDialog.show(this, R.string.audio_background_wait_message);
        mSaveBtn.setVisibility(View.GONE);
        HAELocalAudioSeparationFile localAudioFileAnalyse = HAELocalAudioSeparationFile.getInstance();
        List<String> list = new ArrayList<>();
        // Both stems are requested, so one task can add up to two rows, one for the accompaniment
        // and one for the vocals.
        list.add("accomp");
        list.add("vocals");
        localAudioFileAnalyse.setInstruments(list);

        String audioExportPath = SDCardUtils.getAudioTempPath();
        // Passed as the base output name, built from a prefix and the source file's name, with
        // outputs written into the temp folder.
        String fileName = "伴奏_" + com.tools.audioeditor.utils.FileUtils.getFileNameByFileName(mAudioBean.fileName);
        localAudioFileAnalyse.startSeparationTask(mAudioBean.filePath, audioExportPath, fileName,
                new AudioSeparationCallBack() {

                    @Override
                    public void onResult(SeparationBean result) {
                        LogerUtils.d("提取伴奏====================" + result.getOutAudioPath());
                        // UI work from each callback is posted through HandlerUtils, so views are
                        // touched only on the handler's thread.
                        HandlerUtils.post(() -> addRecyclerData(result));
                    }

                    @Override
                    public void onFinish(List<SeparationBean> list) {
                        LogerUtils.d("==============================提取伴奏结束");
                        HandlerUtils.post(() -> {
                            // Set before setSaveBtn so the label becomes save_all and the next
                            // click goes to saveAll.
                            isSeparation = true;
                            setSaveBtn();
                            ToastUtils.showLong(mContext, "伴奏提取完成");
                            WaitDialog.dismiss();
                        });
                    }

                    @Override
                    public void onFail(int errorCode) {
                        LogerUtils.d("提取伴奏失败==============================" + errorCode);
                        HandlerUtils.post(() -> {
                            WaitDialog.dismiss();
                            // On failure or cancel the button comes back and isSeparation stays
                            // false, so another attempt is possible; rows already added by
                            // onResult remain in the list.
                            mSaveBtn.setVisibility(View.VISIBLE);
                            ToastUtils.showLong(mContext, "提取失败：error code " + errorCode);
                        });
                    }

                    @Override
                    public void onCancel() {
                        LogerUtils.d("==============================已取消伴奏提取");
                        HandlerUtils.post(() -> {
                            WaitDialog.dismiss();
                            mSaveBtn.setVisibility(View.VISIBLE);
                            ToastUtils.showLong(mContext, "已取消提取伴奏");
                        });
                    }
                });
    }

    /**
     * 用在线api获取云端可支持的乐器列表
     */
    public void getInstruments() {
        WaitDialog.show(this, R.string.audio_background_wait_message);
        mSaveBtn.setVisibility(View.GONE);
        HAEAudioSeparationFile audioSeparationFile = new HAEAudioSeparationFile();
        audioSeparationFile.getInstruments(new SeparationCloudCallBack<List<SeparationBean>>() {
            @Override
            public void onFinish(List<SeparationBean> result) {
                List<String> list = new ArrayList<>();
                for (SeparationBean s : result) {
                    String instrument = s.getInstrument();
                    LogerUtils.d("instrument====================" + instrument);
                    // only accompaniment and vocals are separated
                    switch (instrument) {
                        case "accomp":
                        case "vocals":
                            list.add(instrument);
                            break;
                        default:
                            break;
                    }
                }
                // If the service returns neither instrument, an empty list is still passed on.
                separationAudio(list);
            }

            @Override
            public void onError(final int errorCode) {
                LogerUtils.d("onError====================" + errorCode);
                // The button is restored on the handler thread, while the wait dialog is dismissed
                // directly from the callback.
                HandlerUtils.post(() -> {
                    ToastUtils.showLong(mContext, "提取失败：error code " + errorCode);
                    mSaveBtn.setVisibility(View.VISIBLE);
                });
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * 开始提取伴奏
     */
    private void separationAudio(List<String> list) {
        // Cloud version of the local flow: a new HAEAudioSeparationFile runs startSeparationTasks
        // with the same temp folder and base name, and its callbacks update the screen the same
        // way.
        final HAEAudioSeparationFile audioSeparationFile = new HAEAudioSeparationFile();
        audioSeparationFile.setInstruments(list);
        String audioExportPath = SDCardUtils.getAudioTempPath();
        String fileName = "伴奏_" + com.tools.audioeditor.utils.FileUtils.getFileNameByFileName(mAudioBean.fileName);
        audioSeparationFile.startSeparationTasks(mAudioBean.filePath, audioExportPath, fileName, new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean result) {
                LogerUtils.d("提取伴奏====================" + result.getOutAudioPath());
                HandlerUtils.post(() -> addRecyclerData(result));
            }

            @Override
            public void onFinish(List<SeparationBean> list) {
                LogerUtils.d("==============================提取伴奏结束");
                HandlerUtils.post(() -> {
                    isSeparation = true;
                    setSaveBtn();
                    ToastUtils.showLong(mContext, "伴奏提取完成");
                    WaitDialog.dismiss();
                });
            }

            @Override
            public void onFail(int errorCode) {
                LogerUtils.d("提取伴奏失败==============================" + errorCode);
                HandlerUtils.post(() -> {
                    WaitDialog.dismiss();
                    mSaveBtn.setVisibility(View.VISIBLE);
                    ToastUtils.showLong(mContext, "提取失败：error code " + errorCode);
                });
            }

            @Override
            public void onCancel() {
                LogerUtils.d("==============================已取消伴奏提取");
                HandlerUtils.post(() -> {
                    WaitDialog.dismiss();
                    mSaveBtn.setVisibility(View.VISIBLE);
                    ToastUtils.showLong(mContext, "已取消提取伴奏");
                });
            }
        });
    }

    /**
     * Asks for a save name, prefilled with the name of path without its suffix. Returning true
     * from the OK handler keeps the dialog open so an empty, illegal or taken name can be
     * corrected.
     */
    public void showSaveDialog(String path) {
        String filename = com.tools.audioeditor.utils.FileUtils.getFileNameWithoutSuffix(path);
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog
                .build(this)
                .setInputText(filename)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    if (!FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    // The target is the audio folder plus the typed name plus the suffix taken
                    // from path, so the saved copy keeps the source file's format.
                    File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + com.tools.audioeditor.utils.FileUtils.getFileSuffix(path));
                    if (file.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件名为==============================" + file.getAbsolutePath());
                    // The copy, the new bean, the player launch, the use count, the list refresh
                    // event and finish all run on a worker thread, so this activity closes only
                    // after the copy.
                    ThreadUtils.startThread(() -> {
                        FileUtils.copyFileTo(path, file.getAbsolutePath());
                        AudioBean bean = AudioBeanUtils.createAudioBean(file, true);
                        List<AudioBean> list = new ArrayList<>();
                        list.add(bean);
                        PlayMusicActivity.start(mContext, list, bean, false);
                        SettingUtils.addUseCount();
                        RxBus.getDefault().post("get_audio_list");
                        finish();
                    });
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    public void saveAll() {
        // A null adapter shows a toast; an empty list returns with no message.
        if (mBgAdapter == null) {
            ToastUtils.showLong(mContext, R.string.have_no_save_audio);
            return;
        }
        List<AudioBean> list = mBgAdapter.getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        String path = SDCardUtils.getAduioPath();
        // The list is taken from the adapter before the thread starts. Each item is saved under
        // its own file name, with a timestamp added when that name is taken, and the first saved
        // item is the one opened in the player.
        ThreadUtils.startThread(() -> {
            List<AudioBean> data = new ArrayList<>();
            AudioBean newAudioBean;
            String newFilePath;
            for (AudioBean bean : list) {
                newFilePath = FileUtils.copyFile(bean.filePath, path + "/" + bean.fileName);
                newAudioBean = AudioBeanUtils.createAudioBean(new File(newFilePath), true);
                data.add(newAudioBean);
            }
            // The player gets every saved copy, with the first as the current track.
            PlayMusicActivity.start(mContext, data, data.get(0), false);
            SettingUtils.addUseCount();
            RxBus.getDefault().post("get_audio_list");
            // The toast is posted because this block runs off the main thread.
            HandlerUtils.post(() -> {
                ToastUtils.showLong(mContext, R.string.save_all_audio_list);
            });
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.separation) {
            // After a separation the same button saves the results instead of starting another
            // task.
            if (isSeparation) {
                saveAll();
                return;
            }

            // Users who fail canUse are shown the VIP dialog and no separation starts.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }

            // Whole seconds by integer division: 2,900 ms gives 2 and is rejected as too short,
            // 3,000 gives 3 and passes, 599,999 gives 599 and passes, and 600,000 gives 600 and is
            // rejected as too long.
            int totalTime = (int) (mAudioTotalTime / 1000);
            if (totalTime <= 2) {
                ToastUtils.showLong(this, R.string.file_too_short, ToastUtils.POSITION_CENTER, 0, 0);
                return;
            }

            if (totalTime >= 600) {
                ToastUtils.showLong(this, R.string.file_too_long, ToastUtils.POSITION_CENTER, 0, 0);
                return;
            }

            // Without a key, a wait dialog is shown and a key request is made with true; the
            // resulting HuaWieKeyBean event later calls separationAudioForLocal from updateTime.
            if (!HuaWeiApiKeyUtils.isInit) {
                WaitDialog.show(this, R.string.audio_background_wait_message);
                HuaWeiApiKeyUtils.getHuaWeiAppKey(this, true);
                return;
            }
            separationAudioForLocal();
        } else if (vId == R.id.back) {
            // Leaving with separated results asks first; otherwise the activity just finishes.
            if (isSeparation) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (vId == R.id.play) {
            play();
        }
    }

    public void play() {
        // Three cases: a playing track pauses, a paused but running track resumes, and anything
        // else starts mAudioBean from the beginning. The icon follows isPlaying after each change.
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

    public void showExitDialog() {
        // The OK button, labelled cancel, only closes the dialog. The cancel button, labelled
        // exit_bg, finishes the activity, and onDestroy then clears the temp folder that holds the
        // unsaved tracks.
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save_bg)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.cancel, (baseDialog, v) -> false)
                .setButtonOrientation(LinearLayout.HORIZONTAL)
                .setCancelButton(R.string.exit_bg)
                .setOnCancelButtonClickListener((dialog, v) -> {
                    finish();
                    return false;
                })
                .show();
    }

    public void playMusic() {
        // The activity itself is the completion listener, and the returned flag sets the button
        // icon.
        setPlayState(mViewModel.playMusic(mAudioBean.filePath, this));
    }

    public void setPlayState(boolean state) {
        // true shows the pause icon, false the play icon.
        mPlayBtn.setImageResource(state ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }


    private void setDuration(int duration) {
        // Takes whole seconds, not milliseconds.
        mPlayTotalTime.setText(TimeUtils.formatTime(duration));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_background;
    }

    @Override
    public void finish() {
        // Every route through finish, including saves and the exit dialog, stops playback.
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // Same guard as the back button in onClick.
        if (isSeparation) {
            showExitDialog();
        } else {
            super.onBackPressed();
            release();
        }
    }

    private void release() {
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and wipes the temp folder with both helpers, removing the copied source
        // and any unsaved separation outputs.
        super.onDestroy();
        release();
        cleanCatch(SDCardUtils.getAudioTempPath());
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
    }

    /**
     * 清除外部缓存
     */
    public void cleanCatch(String path) {
        // Removes everything under path.
        FileUtils.deleteAllFile(path);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        if (time != null) {
            // currentTime is cast to int for both the label and the bar, in the bar's unit; for
            // example, 30,500 sets the bar to 30500 of a 95400 maximum.
            mPlayCurrTime.setText(TimeUtils.formatTimeForLong((int) time.currentTime));
            mProgressBar.setProgress((int) time.currentTime);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the icon and the bar; the current time label keeps its last value.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean item = (AudioBean) adapter.getItem(position);
        // Stops whatever is playing and starts the tapped row's file. A later press of the play
        // button pauses or resumes that track; once nothing is running, it starts mAudioBean
        // again.
        mViewModel.stopPlay();
        setPlayState(mViewModel.playMusic(item.filePath, this));
    }
}
