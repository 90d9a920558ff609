/*
 * Shows the user's audio files in a list, with a bottom bar that mirrors and controls a shared
 * media3 MediaController. AudioListLoader delivers the list through a posted Runnable to
 * subscriberAudioList, which fills the adapter and, on the first result, runs initPlayer. The
 * controller listener keeps the bar's label, play icon and progress maximum in step. setPlayerList
 * loads the adapter items as the playlist into both the controller and
 * MediaPlayerControllerManager. Indexes looked up in the manager are applied to the controller, so
 * both copies must hold the same items in the same order. RxBus handlers on the main thread react
 * to sign-in, sign-out, rename, delete, reload, selection-cancel and progress events, and a banner
 * header is added for non-VIP users once items exist.
 */
package com.tools.audioeditor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.event.BackgroundPlayTime;
import com.tools.audioeditor.event.CancelSelectorEvent;
import com.tools.audioeditor.event.DeleteAudioEvent;
import com.tools.audioeditor.event.LocalAudioEvent;
import com.tools.audioeditor.event.RenameEvent;
import com.tools.audioeditor.playaudio.MediaItemUtils;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.ui.activity.EditorAudioListActivity;
import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.ui.audiolist.AudioListAdapter;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.ui.viewmodel.AudioListViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.MaterialDialogUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Serves as its own item-click, long-click, view-click and permission callback; the permission
 * callback answers only the request made in shoWarningDialog, while the import button uses its own
 * anonymous callback.
 */
public class AudioListFragment extends AbsLifecycleFragment<AudioListViewModel> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemLongClickListener, OnPermissionCallback {

    TextView mTitleName;

    RecyclerView mRecyclerView;

    LinearLayout mPlayLayout;

    TextView mMusicName;

    ImageView mPlayBtn;

    DonutProgress mProgress;

    /**
     * Bound to the view with id back; setUserInfo puts the avatar in it and makes it open
     * VipCenterActivity.
     */
    ImageView mVipCenter;

    /**
     * Non-null once a banner has been created; loadAd treats non-null as already created and will
     * not build a second one.
     */
    private BannerAdManager mAdManager;

    /**
     * Set at the start of initPlayer, so later list results refresh the manager's playlist instead
     * of registering another controller listener.
     */
    private boolean isPlayerInited = false;

    /**
     * False until the first list result arrives; setUserVisibleHint shows the loading dialog only
     * while it is false.
     */
    private boolean isAudioLoadingComplete = false;

    /**
     * Replaced on each showProgressDialog call, so closeProgressDialog dismisses only the most
     * recent dialog.
     */
    private LoadingDialog mLoadingDialog = null;

    private AudioListAdapter mAdapter;

    private FrameLayout mAdLayout;

    /**
     * Kept so removeAd can take the same ad header back out of the adapter.
     */
    private View mHeadView;

    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_audio_list;
    }


    /**
     * Null until the manager hands over a controller in initPlayer; the play button and rename
     * handling do nothing while it is null.
     */
    private MediaController mMediaController;

    /**
     * The audio shown in the bottom bar: chosen in setPlayerList, rebuilt from the controller's
     * current item on metadata change, and moved to the list head in subscriberDeleteAudio.
     */
    private AudioBean mCurrentPlayAudio;

    @Override
    protected void initView(View view) {
        loadManager.showSuccess();
        mTitleName = view.findViewById(R.id.titleName);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mPlayLayout = view.findViewById(R.id.playLayout);
        mMusicName = view.findViewById(R.id.musicName);
        mPlayBtn = view.findViewById(R.id.playBtn);
        mProgress = view.findViewById(R.id.donut_progress);
        mVipCenter = view.findViewById(R.id.back);
        view.findViewById(R.id.btn).setOnClickListener(this);
        mPlayLayout.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mMusicName.setOnClickListener(this);
        view.findViewById(R.id.importAudio).setOnClickListener(this);
        mTitleName.setText(R.string.tab_text_audio_editor);
        isAudioLoadingComplete = false;
        // Loading starts before the adapter below is created; subscriberAudioList checks mAdapter
        // for null before setting data.
        AudioListLoader.getInstance().loadAudioList(new AudioListLoader.AudioListLoadListener() {
            @Override
            public void onComplete(List<AudioBean> audioList) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriberAudioList(audioList);
                    }
                });
            }
        });
        // Created with null data; the list is filled later through setNewData, and the empty view
        // shows until then.
        mAdapter = new AudioListAdapter((AppCompatActivity) getActivity(), R.layout.layout_audio_list_item, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setEmptyView(getEmptyView(mContext));
        // A null user info gives the default head icon.
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
    }

    private void showProgressDialog() {
        // The user can dismiss it with the back key, but not by touching outside it.
        mLoadingDialog = new LoadingDialog.Builder(getActivity())
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();

    }

    private void closeProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void initPlayer() {
        // The flag is set before the controller arrives, so a list reload in between calls
        // updatePlayAudioList instead of entering initPlayer again.
        isPlayerInited = true;
        // Everything below runs inside the callback, so the listener and playlist are only set up
        // once a controller exists.
        MediaPlayerControllerManager.getInstance().addMediaControllerListener(mediaController -> {
            mMediaController = mediaController;
            mMediaController.addListener(new Player.Listener() {
                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    // The label comes from the new metadata title, and mCurrentPlayAudio is
                    // rebuilt by treating the item's mediaId as a file path.
                    mMusicName.setText(mediaMetadata.title);
                    MediaItem mediaItem = mMediaController.getCurrentMediaItem();
                    if (mediaItem != null) {
                        mCurrentPlayAudio = AudioBeanUtils.createAudioBean(new File(mediaItem.mediaId), true);
                    }
                    // While playing, the controller's own duration sets the ring maximum; when
                    // paused, the duration is read from the file at mediaId instead.
                    if (mMediaController.isPlaying()) {
                        setMaxProgress(mMediaController.getDuration());
                    } else {
                        if (mediaItem != null) {
                            setMaxProgress(ConvertMp3Utils.getAudioDurationForMediaPlayer(mediaItem.mediaId));
                        }
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.Listener.super.onIsPlayingChanged(isPlaying);
                    updatePlayStates(isPlaying);
                    // Manager time updates run only while playing; the current mediaId is saved as
                    // the play path so setPlayerList and setLocalAudio can select it later, or an
                    // empty string when there is no item.
                    if (isPlaying) {
                        MediaPlayerControllerManager.getInstance().updatePlayerTime();
                        SettingUtils.setPlayPath(mMediaController.getCurrentMediaItem() == null ? "" : mMediaController.getCurrentMediaItem().mediaId);
                    } else {
                        MediaPlayerControllerManager.getInstance().stopUpdatePlayerTime();
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                    ToastUtils.showShort(mContext, R.string.play_fail);
                }

            });
            setPlayerList();
        });
    }

    private void setPlayerList() {
        // Both playlist copies are cleared and refilled from the same adapter list, which keeps
        // their indexes aligned; an empty adapter just leaves both empty.
        if (mAdapter == null || mAdapter.getData().isEmpty()) {
            mMediaController.clearMediaItems();
            MediaPlayerControllerManager.getInstance().cleanAllMediaItems();
        } else {
            List<MediaItem> mediaItems = MediaItemUtils.createMediaItems(mAdapter.getData());
            mMediaController.clearMediaItems();
            MediaPlayerControllerManager.getInstance().cleanAllMediaItems();
            mMediaController.addMediaItems(mediaItems);
            MediaPlayerControllerManager.getInstance().addMediaItems(mediaItems);
        }
        AudioBean audioBean = null;
        // Selection rule: the item whose filePath equals the saved play path, else the first item.
        // With [a.mp3, b.mp3] and saved path b.mp3, b is chosen; with an unknown path, a is
        // chosen.
        if (mAdapter != null && !mAdapter.getData().isEmpty()) {
            String currentFilePath = SettingUtils.getPlayPath();
            for (AudioBean bean : mAdapter.getData()) {
                if (TextUtils.equals(currentFilePath, bean.filePath)) {
                    audioBean = bean;
                    break;
                }
            }
            if (null == audioBean) {
                audioBean = mAdapter.getData().get(0);
            }
        }
        if (audioBean != null) {
            mCurrentPlayAudio = audioBean;
            // The bean's duration text is converted to milliseconds, the same unit updateTime
            // feeds into the ring.
            setMaxProgress(TimeUtils.getMsFromTime(audioBean.duration));
            mMusicName.setText(audioBean.fileName);
            updatePlayStates(mMediaController.isPlaying());
            // The manager's index is valid on the controller because both received the same list
            // just above; for b.mp3 in the example this is seekTo(1, 0), the start of that item.
            int seekTo = MediaPlayerControllerManager.getInstance().indexOfFirst(audioBean.filePath);
            mMediaController.seekTo(seekTo, 0L);
        }
    }

    private void setUserInfo(UserInfoBean userInfo) {
        // Glide shows the default icon when the load fails or the URL is null, and crops the
        // avatar to a circle; the click listener is attached again on every call.
        if (userInfo == null) {
            mVipCenter.setImageResource(R.drawable.icon_head_128);
        } else {
            Glide.with(this)
                    .load(userInfo.headerurl)
                    .error(R.drawable.icon_head_128)
                    .fallback(R.drawable.icon_head_128)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mVipCenter);
        }
        mVipCenter.setOnClickListener(v -> {
            VipCenterActivity.start(mContext);
        });
    }

    private ViewGroup getAdView() {
        // Inflated without a parent; mAdLayout is the container the banner loads into, so this
        // must run before loadBannerAd.
        ViewGroup adViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_ad, null);
        mAdLayout = adViewGroup.findViewById(R.id.adlayout);
        return adViewGroup;
    }

    private void loadAd() {
        if (AdvertHelper.getInstance().isShowAd()) {
            // At most one banner is created, because mAdManager stays non-null. It is shown only
            // to non-VIP users and only when the list has items (none before the view exists), and
            // it is inserted as the adapter header.
            if (!AppApplication.getUserInfoManager().isVip() && mAdManager == null) {
                if (mAdapter != null && !mAdapter.getData().isEmpty()) {
                    LogerUtils.d("加载banner 广告============================");
                    mAdapter.addHeaderView(mHeadView = getAdView());
                    mAdManager = new BannerAdManager(mContext);
                    mAdManager.loadBannerAd(mAdManager.getAdType(), mAdLayout, mAdManager.getMarginBannerLayoutParams(10));
                }
            }
        }
    }

    private void removeAd() {
        // Acts only when a banner was created, removing the header and releasing the banner
        // manager.
        if (mAdapter != null && mAdManager != null) {
            if (mHeadView != null) {
                mAdapter.removeHeaderView(mHeadView);
                mAdManager.release();
            }
        }

    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean signOutBean) {
        // Only the avatar is reset on sign-out.
        if (signOutBean != null) {
            setUserInfo(null);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            setUserInfo(userInfoBean);
            // A VIP login takes the banner header away; a non-VIP login only updates the avatar.
            if (userInfoBean.isVip()) {
                removeAd();
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Marks the pressed bean as checked before opening the editor list; returning true
        // consumes the long press so no item click follows.
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        audioBean.isChecked = true;
        EditorAudioListActivity.start(getActivity());
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        if (audioBean != null) {
            // Opens the player with the whole list and the tapped item, flag true; the bottom-bar
            // path in toPlayActivity passes false and a source tag instead.
            PlayMusicActivity.start(mContext, mAdapter.getData(), audioBean, true);
        }
    }


    public void shoWarningDialog() {
        MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
        mMaterialDialog.setTitle(R.string.warning);
        mMaterialDialog.setMessage(R.string.all_file_sd);
        mMaterialDialog.setPositiveButton(R.string.to_open_file_permission, view -> {
            // Passes this fragment as callback, so onGranted and onDenied at the bottom handle the
            // answer.
            PermissionsUtils.requestPermission(mContext, this, Permission.MANAGE_EXTERNAL_STORAGE);
            mMaterialDialog.dismiss();
        });
        mMaterialDialog.setNegativeButton(R.string.cancel, view -> mMaterialDialog.dismiss());
        mMaterialDialog.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.importAudio) {
            // After an earlier all-files request, permanently denied media permissions send the
            // user to settings through a dialog and stop here.
            if (PermissionsUtils.isRequestedManageStoragePermission()) {
                //获取动态权限来的条件：已经请求过权限，但是用户选择了以后不再提示
                if (PermissionsUtils.isPermanentDenied((Activity) mContext, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    LogerUtils.d("audiodev", "被永久拒绝授权============================" + "弹出对话框引导用户到设置中打开权限");
                    DialogUtils.shoWarningDialog(getActivity(), view -> PermissionsUtils.startPermissionActivity(mContext, Permission.MANAGE_EXTERNAL_STORAGE));
                    return;
                }
                LogerUtils.d("audiodev", "没有永久拒绝授权============================" + "可以弹出权限框");
            }
            // Grant and denial both record that the request was made, which lets the
            // permanent-denial check above apply on the next tap.
            if (!PermissionsUtils.hasPermission(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        LogerUtils.d("audiodev", "用户同意了访问所有文件权限============================");
                        ImportAudioActivity.start(mContext);
                        PermissionsUtils.setRequestedManageStoragePermission(true);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            LogerUtils.d("audiodev", "被永久拒绝授权============================");
                        } else {
                            LogerUtils.d("audiodev", "用户拒绝了权限============" + "但是没有永久拒绝第二次还可以弹出权限框");
                        }
                        PermissionsUtils.setRequestedManageStoragePermission(true);
                    }
                }, Permission.MANAGE_EXTERNAL_STORAGE);
            } else {
                ImportAudioActivity.start(mContext);
            }
        } else if (id == R.id.playBtn) {
            if (mMediaController != null) {
                if (mMediaController.isPlaying()) {
                    mMediaController.pause();
                } else {
                    // prepare comes before play so a controller left idle after its playlist was
                    // replaced can start again.
                    mMediaController.prepare();
                    mMediaController.play();
                }
            }
        } else if (id == R.id.btn) {
            EditorAudioListActivity.start(getActivity());
        } else if (id == R.id.musicName || id == R.id.playLayout) {
            // Opening the player needs a non-empty list, because toPlayActivity may fall back to
            // its first item.
            if (mAdapter != null || mAdapter.getData() != null) {
                if (!mAdapter.getData().isEmpty()) {
                    toPlayActivity();
                }
            }
        }
    }

    private void toPlayActivity() {
        // Prefers the controller's current item, read as a file path through mediaId, over the
        // list head.
        AudioBean audioBean = null;
        if (mMediaController != null) {
            MediaItem mediaItem = mMediaController.getCurrentMediaItem();
            if (mediaItem != null) {
                audioBean = AudioBeanUtils.createAudioBean(new File(mediaItem.mediaId), true);
            }
        }
        if (audioBean == null) {
            audioBean = mAdapter.getData().get(0);
        }
        PlayMusicActivity.start(mContext, mAdapter.getData(), audioBean, false, "play_bottombar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, loading the banner is tried again, and the
        // loading dialog appears only before the first list result and while attached to an
        // activity.
        if (isVisibleToUser) {
            loadAd();
            if (!isAudioLoadingComplete && getActivity() != null) {
                showProgressDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner and the adapter's interstitial before the base class tears down.
        if (mAdManager != null) {
            mAdManager.release();
        }
        if (mAdapter != null) {
            mAdapter.releaseInterstitialAd();
        }
        super.onDestroy();
    }

    public static View getEmptyView(Context context) {
        // Sized to match its parent so the empty message fills the list area.
        View view = ViewUtils.inflateView(context, R.layout.layout_empty_view);
        view.setLayoutParams(ViewUtils.getFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberRename(RenameEvent renameEvent) {
        if (renameEvent != null) {
            // Needs a connected controller and both paths; the old path's index in the manager
            // locates the item to replace.
            if (mMediaController == null
                    || TextUtils.isEmpty(renameEvent.oldFilePath)
                    || TextUtils.isEmpty(renameEvent.newFilePath)) {
                return;
            }
            int index = MediaPlayerControllerManager.getInstance().indexOfFirst(renameEvent.oldFilePath);
            MediaItem mediaItem = MediaItemUtils.createMediaItem(AudioBeanUtils.createAudioBean(new File(renameEvent.newFilePath), true));
            // When the renamed file is the one playing, the position is saved and restored around
            // the swap; renaming index 2 at 30 s plays on from 30000 ms in the new item.
            if (mMediaController.getCurrentMediaItem() != null && TextUtils.equals(mMediaController.getCurrentMediaItem().mediaId, renameEvent.oldFilePath)) {
                long position = mMediaController.getCurrentPosition();
                mMediaController.replaceMediaItem(index, mediaItem);
                mMediaController.seekTo(position);
            } else {
                mMediaController.replaceMediaItem(index, mediaItem);
            }
            // The manager's copy is replaced at the same index to keep both playlists aligned.
            MediaPlayerControllerManager.getInstance().replaceMediaItem(index, mediaItem);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberDeleteAudio(DeleteAudioEvent deleteAudioEvent) {
        if (deleteAudioEvent != null) {
            if (deleteAudioEvent.audioList == null || deleteAudioEvent.audioList.isEmpty()) {
                return;
            }
            // Only mCurrentPlayAudio and the bar label change here, falling back to the adapter's
            // first item as the list stands when the event arrives; with [a, b], playing b and
            // deleting b, the label becomes a.
            if (mCurrentPlayAudio != null) {
                AudioBean needSwitchAudioBean = null;
                if (!mAdapter.getData().isEmpty()) {
                    needSwitchAudioBean = mAdapter.getData().get(0);
                }
                for (AudioBean audioBean : deleteAudioEvent.audioList) {
                    if (TextUtils.equals(mCurrentPlayAudio.filePath, audioBean.filePath)) {
                        mCurrentPlayAudio = needSwitchAudioBean;
                        mMusicName.setText(needSwitchAudioBean == null ? "" : needSwitchAudioBean.fileName);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A null adapter or event is ignored; otherwise the adapter clears its selection.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberCancelSelector(CancelSelectorEvent cancelSelectorEvent) {
        if (mAdapter != null && cancelSelectorEvent != null) {
            mAdapter.cancelSelector();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(BackgroundPlayTime backgroundPlayTime) {
        if (backgroundPlayTime != null && mProgress != null) {
            // The time is truncated to whole seconds and scaled back to milliseconds, so 12345
            // becomes 12000 and the ring moves in one-second steps.
            int currentTimeSecond = (int) (backgroundPlayTime.currentTime / 1000);
            mProgress.setProgress(currentTimeSecond * 1000);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberAudioListChange(String changeEvent) {
        // Only the exact string get_audio_list triggers a reload; any other String event is
        // ignored.
        if (TextUtils.equals("get_audio_list", changeEvent)) {
            AudioListLoader.getInstance().loadAudioList(new AudioListLoader.AudioListLoadListener() {
                @Override
                public void onComplete(List<AudioBean> audioList) {
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriberAudioList(audioList);
                        }
                    });
                }
            });
        }
    }

    public void subscriberAudioList(List<AudioBean> audioList) {
        // Marking loading complete first stops setUserVisibleHint from showing another dialog
        // after this point.
        isAudioLoadingComplete = true;
        LogerUtils.d("音频列表个数==============AudioListFragment=================" + (audioList == null ? 0 : audioList.size()));
        if (mAdapter != null) {
            mAdapter.setNewData(audioList);
        }
        // The first result connects the player, whose setPlayerList then reads this same adapter
        // data; later results only ask the manager to refresh.
        if (isPlayerInited) {
            MediaPlayerControllerManager.getInstance().updatePlayAudioList();
        } else {
            LogerUtils.d("initPlayer=======AudioListFragment========================" + (audioList == null ? 0 : audioList.size()));
            initPlayer();
        }
        // The bottom bar is hidden whenever the list is empty.
        if (mAdapter.getData().isEmpty()) {
            mPlayLayout.setVisibility(View.GONE);
        } else {
            mPlayLayout.setVisibility(View.VISIBLE);
        }
        closeProgressDialog();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void setLocalAudio(LocalAudioEvent localAudioEvent) {
        // This uses the same selection rule as setPlayerList but only updates the bar label, and
        // leaves it when the list is empty.
        if (localAudioEvent != null && mAdapter != null && mMusicName != null && !mAdapter.getData().isEmpty()) {
            String currentFilePath = SettingUtils.getPlayPath();
            AudioBean audioBean = null;
            for (AudioBean bean : mAdapter.getData()) {
                if (TextUtils.equals(currentFilePath, bean.filePath)) {
                    audioBean = bean;
                    break;
                }
            }
            if (null == audioBean) {
                audioBean = mAdapter.getData().get(0);
            }
            mMusicName.setText(audioBean.fileName);
        }
    }

    private void setMaxProgress(long duration) {
        // Narrowing cast: millisecond values above Integer.MAX_VALUE, about 24.8 days, wrap.
        mProgress.setMax((int) duration);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updatePlayStates(boolean isPlaying) {
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_small_play : R.drawable.icon_small_unplay);
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        ImportAudioActivity.start(mContext);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        MaterialDialogUtils.shoWarningDialog(mContext);
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }
}
