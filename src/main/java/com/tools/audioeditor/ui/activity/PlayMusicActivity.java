/*
 * Plays one audio file through a shared media3 MediaController and keeps this screen in step with
 * it. The launching screen passes a serialized list and the chosen AudioBean, which initView reads
 * back. Once the controller manager hands over a controller, the chosen item is found in the
 * playlist or added to it, then played. A Player.Listener keeps the title, duration, seek range,
 * play icon and mCurrentAudioBean tied to whatever item the controller is on, while RxBus events
 * move the progress and animation. Buttons delete, share, show details, toggle single-track loop,
 * step between items, or copy the file after a storage permission check.
 */
package com.tools.audioeditor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.BackgroundPlayTime;
import com.tools.audioeditor.event.DeleteAudioEvent;
import com.tools.audioeditor.event.UpdataPlayAudio;
import com.tools.audioeditor.event.UpdatePlayAnim;
import com.tools.audioeditor.playaudio.MediaItemUtils;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.ui.viewmodel.PlayMusicViewModel;
import com.tools.audioeditor.utils.AppMarketUtils;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.tools.base.lib.utils.UmengUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayMusicActivity extends AbsLifecycleActivity<PlayMusicViewModel> implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    ImageView mBack;
    TextView mTitleName;
    ImageView mInfo;
    ImageView mPlay;
    ImageView mShare;
    ImageView mPlayBg;
    ImageView mDelete;
    ImageView mLoop;
    TextView mCuttTime;
    SeekBar mProgressBar;
    TextView mTotalTime;
    /**
     * Null until the controller manager calls back in initView. Every use outside playerListener
     * checks for null, and playerListener is attached only after the field is set.
     */
    private MediaController mMediaController;
    private List<AudioBean> mAudioList;
    private Handler mHandler;
    /**
     * The item shown on screen; replaced by UpdataPlayAudio events and on each metadata change,
     * and read by share, info, save and delete.
     */
    private AudioBean mCurrentAudioBean;
    /**
     * Formatted total time text, shown both in the total time view and in the detail dialog.
     */
    private String mDuration;
    private boolean start;
    private int startCount = 0;
    /**
     * Interstitials are loaded for non-VIP users only, one on open and one per Save tap; release
     * destroys whichever exist.
     */
    private InterstitialAdManager mAdManager;
    private InterstitialAdManager mSaveAdManager;
    /**
     * Launch source: KEY_PLAY_BOTTOMBAR leaves the current playback alone, and FROM_OUT_APP makes
     * finish open the splash screen; null means the chosen item is played.
     */
    private String isFrom;

    public static final String KEY_INTENT_BUNDLE = "key_bundle";

    public static final String KEY_INTENT_FILE_PATH = "file_path";

    public static final String KEY_INTENT_START = "key_start";

    public static final String KEY_PLAY_BOTTOMBAR = "play_bottombar";

    public static final String FROM_SEPARATE = "separate";

    public static final String FROM_OUT_APP = "out_app";

    /**
     * Packs the list, the chosen bean and the start flag into a Bundle nested under
     * KEY_INTENT_BUNDLE. The bean goes under KEY_INTENT_FILE_PATH, which initView reads back as an
     * AudioBean. The list is cast to Serializable, so a list type that is not Serializable throws
     * ClassCastException here.
     */
    public static void start(Context context, List<AudioBean> audioBeans, AudioBean audioBean, boolean start) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioList", (Serializable) audioBeans);
        bundle.putSerializable(KEY_INTENT_FILE_PATH, audioBean);
        bundle.putBoolean(KEY_INTENT_START, start);
        IntentUtils.startActivity(context, PlayMusicActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    /**
     * Same packing, plus isFrom under "isfrom", which decides in initView whether playback is
     * restarted and in finish whether the splash screen opens.
     */
    public static void start(Context context, List<AudioBean> audioBeans, AudioBean audioBean, boolean start, String isFrom) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioList", (Serializable) audioBeans);
        bundle.putSerializable(KEY_INTENT_FILE_PATH, audioBean);
        bundle.putBoolean(KEY_INTENT_START, start);
        bundle.putString("isfrom", isFrom);
        IntentUtils.startActivity(context, PlayMusicActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_music;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mInfo = findViewById(R.id.info);
        mPlay = findViewById(R.id.play);
        mShare = findViewById(R.id.share);
        mPlayBg = findViewById(R.id.playbg);
        mDelete = findViewById(R.id.btn);
        mLoop = findViewById(R.id.loop);
        mCuttTime = findViewById(R.id.currTime);
        mProgressBar = findViewById(R.id.progressBar);
        mTotalTime = findViewById(R.id.totalTime);
        mInfo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.prev).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        mLoop.setOnClickListener(this);
        startCount = SettingUtils.getStartPlayMusicCount();
        // Tints only the seek bar thumb; SRC_ATOP keeps the thumb's shape and replaces its color.
        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mProgressBar.setOnSeekBarChangeListener(this);
        // The extras sit in a nested bundle under the same key the start methods use. With no
        // bundle every field keeps its default, and the null check below closes the screen.
        Bundle bundle = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);
        if (bundle != null) {
            mAudioList = (List<AudioBean>) bundle.getSerializable("audioList");
            mCurrentAudioBean = (AudioBean) bundle.getSerializable(KEY_INTENT_FILE_PATH);
            start = bundle.getBoolean(KEY_INTENT_START, false);
            isFrom = bundle.getString("isfrom", null);
        }
        // Without a bean there is nothing to show, so a toast appears and the screen finishes.
        // finish also runs release and, when isFrom is FROM_OUT_APP, opens the splash screen.
        if (mCurrentAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack.setVisibility(View.VISIBLE);
        // Fills title, total time and seek range from the file before any controller exists, so
        // the header is not empty while the controller connects.
        initAudio();
        // Outside the channel_honor channel, a first visit shows the review prompt after 500 ms
        // instead of loading an ad, and the ad then loads only from the prompt's cancel button.
        // That channel, and later visits, load the ad at once.
        if (!TextUtils.equals(ChannelUtils.getChannel(), "channel_honor")) {
            if (!SettingUtils.getIsShowedDiscuss()) {
                mHandler = HandlerUtils.getHandler();
                mBack.postDelayed(() -> showOpinionDialog(), 500);
            } else {
                loadAd();
            }
        } else {
            loadAd();
        }

        // The saved loop flag sets the icon now. It also sets the controller's repeat mode here if
        // a controller is already held, and again in the callback below.
        boolean isLoop = SettingUtils.getPlayAudioLoop();
        updateLoop(isLoop);
        if (mMediaController != null) {
            mMediaController.setRepeatMode(isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
        UmengUtils.onEvent(mContext, "play_music");
        // The manager calls back with a controller, and the listener is attached then. Unless
        // launched from the bottom bar, the chosen item is started from position 0. Example: if
        // the item is already at index 3 of the manager's list, the controller seeks to (3, 0). If
        // it is absent, it is inserted at index 0 in both the controller and the manager and
        // played from there.
        MediaPlayerControllerManager.getInstance().addMediaControllerListener(mediaController -> {
            mMediaController = mediaController;
            mMediaController.setRepeatMode(isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            mMediaController.addListener(playerListener);
            if (!TextUtils.equals(KEY_PLAY_BOTTOMBAR, isFrom)) {
                MediaItem mediaItem = MediaItemUtils.createMediaItem(mCurrentAudioBean);
                int index = MediaPlayerControllerManager.getInstance().indexOfFirst(mediaItem);
                if (index >= 0) {
                    mMediaController.seekTo(index, 0L);
                } else {
                    mMediaController.addMediaItem(0, mediaItem);
                    MediaPlayerControllerManager.getInstance().addMediaItem(mediaItem);
                    mMediaController.seekTo(0, 0L);
                }
                mMediaController.prepare();
                mMediaController.play();
            } else {
                setPlayState(mMediaController.isPlaying());
            }

        });

        // From API 35 the root view is set to fit system windows, so its content is padded for the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * Non-VIP users only; the returned manager is kept so release can destroy it.
     */
    private void loadAd() {
        if (!AppApplication.getUserInfoManager().isVip()) {
            mAdManager = AdvertUtils.loadInterstitialAd(this);
        }
    }

    /**
     * The seek max is the helper's duration cast to int. Progress later comes from
     * BackgroundPlayTime.currentTime and goes to seekTo, which takes milliseconds.
     */
    private void initAudio() {
        mTitleName.setText(FileUtils.getFileName(mCurrentAudioBean.filePath));
        mDuration = mViewModel.getTotalTime(mCurrentAudioBean.filePath);
        mTotalTime.setText(mDuration);
        mProgressBar.setMax((int) ConvertMp3Utils.getAudioDurationForMediaPlayer(mCurrentAudioBean.filePath));
    }

    /**
     * The shown flag is saved first, so the prompt appears at most once even if it is dismissed by
     * back or an outside tap. Only the cancel button loads the ad; the other button opens the
     * store page for this app's package.
     */
    public void showOpinionDialog() {
        SettingUtils.setIsShowDiscuss(true);
        TextInfo messageInfos = new TextInfo();
        messageInfos.setFontSize(15);
        MessageDialog.build(this).setBackgroundColor(getResources().getColor(R.color.white))
                .setTitle(R.string.notice)
                .setMessage(R.string.to_discuss)
                .setMessageTextInfo(messageInfos)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true).setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.discuss, (baseDialog, v) -> {
                    AppMarketUtils.openAppMarket(mContext, AppApplication.getInstance().getPackageName());
                    return false;
                }).setCancelButton(R.string.cancel, (baseDialog, v) -> {
                    loadAd();
                    return false;
                }).show();
    }

    /**
     * Swaps the play/pause icon and starts or stops the view model's background animation. Called
     * from the player listener, the bottom-bar path, playMusic and UpdatePlayAnim events.
     */
    public void setPlayState(boolean playState) {
        mPlay.setImageResource(playState ? R.drawable.icon_pause : R.drawable.icon_play_app);
        if (playState) {
            mViewModel.startAnimation(this, mPlayBg);
        } else {
            mViewModel.stopAnimation();
        }
    }


    /**
     * Only the OK button deletes; the cancel button just closes the dialog.
     */
    public void showDeleteDialog() {
        MessageDialog.build(this).setTitle(R.string.notice).setMessage(R.string.delete_audio).setTheme(DialogSettings.THEME.LIGHT).setCancelable(true).setStyle(DialogSettings.STYLE.STYLE_IOS).setOkButton(R.string.ok, this::onCancelDialogClickListener).setCancelButton(R.string.cancel).show();
    }

    /**
     * Runs on the delete dialog's OK button, after dismissing it. Order matters: playback stops
     * before the file is deleted in the background. Other screens are then told over RxBus to
     * reload the list and drop this bean, and the manager removes the item by path before the
     * screen closes.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View view) {
        if (baseDialog != null) {
            baseDialog.doDismiss();
            if (mMediaController != null) {
                mMediaController.stop();
            }
            com.tools.base.lib.utils.FileUtils.deleteFileForBackground(mCurrentAudioBean.filePath);

            RxBus.getDefault().post("get_audio_list");

            RxBus.getDefault().post(new DeleteAudioEvent(mCurrentAudioBean));

            MediaPlayerControllerManager.getInstance().removeMediaItem(mCurrentAudioBean.filePath);

            ToastUtils.showLong(this, R.string.delete_ed);

            finish();
        }
        return false;
    }

    /**
     * The size is read from the file when the dialog opens. The duration shown is mDuration, the
     * current item's duration.
     */
    public void showDetialDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_detial);
        // Match-parent width, so the custom view spans the dialog.
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView fileNameText = view.findViewById(R.id.filename);
        TextView durationText = view.findViewById(R.id.duration);
        TextView formText = view.findViewById(R.id.form);
        TextView sizeText = view.findViewById(R.id.size);
        TextView pathText = view.findViewById(R.id.path);

        fileNameText.setText(getString(R.string.file_name, FileUtils.getFileName(mCurrentAudioBean.filePath)));
        durationText.setText(getString(R.string.duration, mDuration));
        formText.setText(getString(R.string.form, mCurrentAudioBean.format));
        sizeText.setText(getString(R.string.size, com.tools.base.lib.utils.FileUtils.getFileSize(mCurrentAudioBean.filePath)));
        pathText.setText(getString(R.string.path, mCurrentAudioBean.filePath));


        // Not cancelable, so only the OK button closes it.
        MessageDialog.build(this)
                .setTitle(R.string.audio_info)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok)
                .show();
    }

    /**
     * Another screen can switch the shown item. Only the bean and the header fields are refreshed;
     * the controller is not touched.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateCurrentAudio(UpdataPlayAudio updataPlayAudio) {
        if (updataPlayAudio != null) {
            LogerUtils.d("更新播放界面=======================================");
            mCurrentAudioBean = updataPlayAudio.audioBean;
            initAudio();
        }

    }

    public void updateLoop(boolean isLoop) {
        // Changes only the icon; callers store the setting and set the repeat mode.
        if (mLoop != null) {
            mLoop.setImageResource(isLoop ? R.drawable.icon_loop_1 : R.drawable.icon_loop);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateCurrentAudio(UpdatePlayAnim updatePlayAnim) {
        // Events that arrive before the view model exists are ignored.
        if (mViewModel == null) return;
        if (updatePlayAnim != null) {
            // State 0 means playing and 1 means paused; any other value changes nothing.
            switch (updatePlayAnim.state) {
                case 0:
                    mViewModel.startAnimation(this, mPlayBg);
                    setPlayState(true);
                    break;
                case 1:
                    mViewModel.stopAnimation();
                    setPlayState(false);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loop) {
            // Reads the saved flag and sets the controller to the opposite, so a stored true gives
            // REPEAT_MODE_OFF, then saves and shows the negated flag. Without a controller only
            // the setting and icon change.
            boolean isLoop = SettingUtils.getPlayAudioLoop();
            if (mMediaController != null) {
                mMediaController.setRepeatMode(isLoop ? Player.REPEAT_MODE_OFF : Player.REPEAT_MODE_ONE);
            }
            SettingUtils.setPlayAudioLoop(!isLoop);
            updateLoop(!isLoop);
        } else if (id == R.id.prev) {
            // Previous and next move through the controller's playlist; at either end a toast is
            // shown instead.
            if (mMediaController != null) {
                if (mMediaController.hasPreviousMediaItem()) {
                    mMediaController.seekToPreviousMediaItem();
                } else {
                    ToastUtils.showShort(mContext, R.string.has_not_pre_audio);
                }
            }
        } else if (id == R.id.next) {
            if (mMediaController != null) {
                if (mMediaController.hasNextMediaItem()) {
                    mMediaController.seekToNextMediaItem();
                } else {
                    ToastUtils.showShort(mContext, R.string.has_not_nex_audio);
                }
            }
        } else if (id == R.id.save) {
            // For non-VIP users a save ad is loaded on each tap, before any permission check, and
            // replaces the reference to an earlier one.
            if (!AppApplication.getUserInfoManager().isVip()) {
                mSaveAdManager = AdvertUtils.loadInterstitialAd(this);
            }

            //第一种方式: 先检查下有没有请求过权限，请求过权限的话就检查是否被用户永久拒绝了
            if (PermissionsUtils.isRequestedManageStoragePermission()) {
                // Runs only if the permission was asked for before. When PermissionsUtils reports
                // the three media read permissions as permanently denied, a warning dialog offers
                // the settings page for all-files access, and the save stops.
                boolean isPermanentlyDenied = PermissionsUtils.isPermanentDenied(((Activity) mContext),
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO);
                if (isPermanentlyDenied) {
                    LogerUtils.d("play_debug", "被永久拒绝授权============================" + "弹出对话框引导用户到设置中打开权限");
                    DialogUtils.shoWarningDialog(this, view -> PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE));
                    return;
                } else {
                    LogerUtils.d("play_debug", "没有永久拒绝授权============================" + "可以弹出权限框");
                }
            }

            //第二种方式: 检查有没有所有文件访问权限，有的话就不需要申请权限了
            if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                //发起运行时权限请求，这时有可能会弹出系统的权限申请对话框
                PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        LogerUtils.d("play_debug", "用户同意了访问所有文件权限============================");
                        showDirectoryDialog(mCurrentAudioBean.filePath);
                        // 记录已经请求过该权限
                        PermissionsUtils.setRequestedManageStoragePermission(true);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            LogerUtils.d("play_debug", "被永久拒绝授权============================");
                        } else {
                            LogerUtils.d("play_debug", "用户拒绝了权限============" + "但是没有永久拒绝第二次还可以弹出权限框");
                        }
                        // 记录已经请求过该权限
                        PermissionsUtils.setRequestedManageStoragePermission(true);
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else {
                //已经拥有存储权限了
                UmengUtils.onEvent(mContext, "save_play");
                showDirectoryDialog(mCurrentAudioBean.filePath);
            }

        } else if (id == R.id.btn) {
            showDeleteDialog();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.info) {
            showDetialDialog();
        } else if (id == R.id.share) {
            UmengUtils.onEvent(mContext, "share_play");
            List<File> files = new ArrayList<>();
            files.add(new File(mCurrentAudioBean.filePath));
            FileUtils.seneAudioFile(this, files);
        } else if (id == R.id.play) {
            if (mMediaController != null) {
                if (mMediaController.isPlaying()) {
                    mMediaController.pause();
                } else {
                    mMediaController.play();
                }
            }
        }
    }

    /**
     * The OK button copies into the public Music folder, and the other button only closes the
     * dialog. The cancel button opens FileListActivity at the external storage root to pick a
     * folder; that root is null when storage is not mounted.
     */
    private void showDirectoryDialog(String filePath) {
        MessageDialog.build(this).setMessage(R.string.select_directory).setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS).setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d).setOtherButton(R.string.cancel).setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    copyToMusic(filePath);
                    return false;
                }).setOnCancelButtonClickListener((dialog, v) -> {
                    String rootDir = null;
                    // 判断sd卡是否存在
                    if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        rootDir = android.os.Environment.getExternalStorageDirectory().getPath();
                    }
                    FileListActivity.startFileListActivity(mContext, rootDir, filePath);
                    return false;
                }).setOnOtherButtonClickListener((baseDialog, v) -> false).show();
    }

    public void copyToMusic(String filePath) {
        // The target folder is the public Music directory, or the storage root plus "/Music" if
        // that path is empty, and it is created when missing. Example: a source /x/a.mp3 goes to
        // <Music>/a.mp3.
        String musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();

        if (TextUtils.isEmpty(musicPath)) {
            musicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music";
        }

        File file = new File(musicPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String newFile = musicPath + "/" + new File(filePath).getName();

        // An existing file of that name is never overwritten; a toast is shown and nothing is
        // copied.
        if (new File(newFile).exists()) {
            ToastUtils.showShort(mContext, R.string.file_exists);
            return;
        }

        // The copy runs on the io scheduler and its result arrives on the main thread. The wait
        // dialog shows on subscribe and closes on error or completion. If copyFile returns null,
        // RxJava turns the null onNext into a NullPointerException, so the stream ends in onError.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    emitter.onNext(com.tools.base.lib.utils.FileUtils.copyFile(filePath, newFile));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        WaitDialog.show(PlayMusicActivity.this, mContext.getString(R.string.saveing));
                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(PlayMusicActivity.this, R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(PlayMusicActivity.this, mContext.getString(R.string.save_to, newFile));
                        // Passes the new copy to FileUtils.updataAudio once it exists.
                        FileUtils.updataAudio(mContext, newFile);
                    }
                });
    }

    /**
     * Attached in the initView callback and removed in onDestroy, so each callback runs while
     * mMediaController is non-null.
     */
    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            mTitleName.setText(mediaMetadata.title);
            // The current item's mediaId is used as a file path to rebuild the bean. Its duration
            // text is converted to milliseconds for the seek max, so the seek range follows each
            // new track.
            MediaItem currentMediaItem = mMediaController.getCurrentMediaItem();
            if (currentMediaItem != null) {
                mCurrentAudioBean = AudioBeanUtils.createAudioBean(new File(currentMediaItem.mediaId), false);
                if (mCurrentAudioBean != null) {
                    mProgressBar.setMax((int) TimeUtils.getMsFromTime(mCurrentAudioBean.duration));
                    mDuration = mCurrentAudioBean.duration;
                    mTotalTime.setText(mDuration);
                } else {
                    // A file that is gone or cannot be read gives no bean; share, info, save and
                    // delete still act on this item's path.
                    mCurrentAudioBean = new AudioBean(currentMediaItem.mediaId, new File(currentMediaItem.mediaId).getName(), null, null, null, 0);
                }
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
            // Each change of playing state updates the icon and animation first.
            setPlayState(isPlaying);
            if (isPlaying) {
                // While playing, the manager's time updates start and the current item's path is
                // saved, as an empty string when there is none; they stop on pause.
                MediaPlayerControllerManager.getInstance().updatePlayerTime();
                SettingUtils.setPlayPath(mMediaController.getCurrentMediaItem() == null ? "" : mMediaController.getCurrentMediaItem().mediaId);
            } else {
                MediaPlayerControllerManager.getInstance().stopUpdatePlayerTime();
            }
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
            // Only a toast is shown; the controller's state is left as it is.
            ToastUtils.showShort(mContext, R.string.play_fail);
        }
    };

    public void playMusic() {
        // Shows the paused state when no controller is held yet.
        setPlayState(mMediaController != null && mMediaController.isPlaying());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb seeks to its progress as milliseconds. When paused it also calls
        // play, so a drag restarts playback.
        if (mMediaController != null) {
            if (mMediaController.isPlaying()) {
                mMediaController.seekTo(seekBar.getProgress());
            } else {
                mMediaController.seekTo(seekBar.getProgress());
                mMediaController.play();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(BackgroundPlayTime playTime) {
        // Sets the elapsed text and the seek progress from each time event, cast to int because
        // the seek bar takes int progress. Skipped until the view model and views exist.
        if (playTime != null && mViewModel != null) {
            if (mCuttTime != null) {
                mCuttTime.setText(mViewModel.stringForTime((int) playTime.currentTime));
                mProgressBar.setProgress((int) playTime.currentTime);
            }
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void finish() {
        // release and toActivity run right after super.finish, so every close path, including the
        // missing-bean path in initView and back presses, releases the ads and can open the splash
        // screen.
        super.finish();
        release();
        toActivity();
    }

    @Override
    public void onBackPressed() {
        // finish() releases and returns to the splash screen, once.
        finish();
    }

    private void toActivity() {
        // Only launches marked FROM_OUT_APP lead to the splash screen.
        if (TextUtils.equals(isFrom, FROM_OUT_APP)) {
            SplashActivity.start(mContext);
        }
    }

    private void release() {
        // Clears every pending callback and message on mHandler, which is set only on the
        // review-prompt path, then destroys any loaded interstitials.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAdManager != null) {
            mAdManager.destoryInterstitialAd();
        }
        if (mSaveAdManager != null) {
            mSaveAdManager.destoryInterstitialAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs release and calls SettingUtils.setStartPlayMusicCount. The listener is
        // detached before the controller reference is dropped, so later player events no longer
        // reach this screen's views.
        release();
        SettingUtils.setStartPlayMusicCount();
        if (mMediaController != null) {
            mMediaController.removeListener(playerListener);
            mMediaController = null;
        }
    }
}
