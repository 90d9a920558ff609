/*
 * Lets the user extract audio from one or more picked videos and save it in a chosen format. With
 * a single video, it plays the clip and shows a strip of thumbnails whose draggable borders set a
 * start and end time. With several videos, it shows them in a list that the user can extend from
 * the gallery. The separate button checks usage rights and, for a single video, asks for a file
 * name before handing the work to the view model. Progress comes back as events on the
 * "separate_audio_progress" LiveBus channel into one observer, which drives a progress dialog and
 * opens the player on completion.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import xyz.doikki.videoplayer.player.VideoView;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.SeparateAudioFormatBean;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.glide.GlideEngine;
import com.tools.audioeditor.ui.adapter.SeparateAudioAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.SeparateAudioViewModel;
import com.tools.audioeditor.ui.widget.DialogHelper;
import com.tools.audioeditor.ui.widget.SeparateAudioFormatDialog;
import com.tools.audioeditor.utils.AppSettingUtils;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.event.LiveBus;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ShapeUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.zhaoss.weixinrecorded.util.RxJavaUtil;
import com.zhaoss.weixinrecorded.view.ThumbnailView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从视频中提取音频
 */

public class SeparateAudioActivity extends AbsLifecycleActivity<SeparateAudioViewModel> implements View.OnClickListener, ThumbnailView.OnProgressChangeListener {

    /**
     * Key under which start() stores the picked video list inside the inner bundle; initView reads
     * it back with the same key.
     */
    public static final String INTENT_KEY_VIDEO = "key_video";
    /**
     * Key of the bundle extra that wraps the video list; it must match between start() and
     * initView.
     */
    public static final String INTENT_KEY_BUNDLE = "key_bundle";

    ImageView mBack;

    TextView mTitleName;

    VideoView mVideoView;

    LinearLayout mThumbnail;

    ThumbnailView mThumbnailView;

    RelativeLayout mThumbnailLayout;

    FrameLayout mTimeLayout;

    FrameLayout mInPutVideo;


    TextView mStartTime;

    TextView mEndTime;
    FrameLayout mAdLayout;
    RecyclerView mRecyclerView;

    LinearLayout mVideoLayout;

    TextView mSeparateBtn;

    private ArrayList<LocalMedia> mVideoInfoList;
    /**
     * Start and end of the chosen range, held as text from DurationUtils.stringForTime and passed
     * to the view model as text, not as milliseconds.
     */
    private String mStartTimeSecond;
    private String mEndTimeSecond;
    /**
     * Whole clip length in the same text format, compared against mEndTimeSecond to tell whether
     * the full clip is selected.
     */
    private String mTotalTime;
    /**
     * Temp image directory, emptied both when the screen opens and when it is destroyed.
     */
    private String frameDir;

    private BannerAdManager mAdManager;

    /**
     * Output extension; the default is replaced from saved settings in initView and can be changed
     * through the format dialog.
     */
    private String mFormat = "wav";

    /**
     * Progress views inside the progress dialog; they stay null until showProgressDialog runs, and
     * the observer ignores events until then.
     */
    private TextView mProgress;

    private MessageDialog mProgressDialog;
    private ProgressBar mProgressBar;

    /**
     * Only created in multi-video mode, so the gallery result handler does nothing on the
     * single-video layout.
     */
    private SeparateAudioAdapter mAdapter;

    /**
     * Wraps the list in a bundle nested inside the intent; a null context makes the call return
     * without starting anything.
     */
    public static void start(Context context, ArrayList<LocalMedia> videoInfoList) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_KEY_VIDEO, videoInfoList);
        IntentUtils.startActivity(context, SeparateAudioActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_separate;
    }

    @Override
    public void initView() {
        // The format is loaded first, because the dialogs and the separate action read mFormat.
        mFormat = AppSettingUtils.getSeparateAudioFormat();
        frameDir = SDCardUtils.getImageTempPath();
        // Clears stale frames from an earlier session before new ones can be written.
        SDCardUtils.cleanDirectory(frameDir);

        mBack = this.findViewById(R.id.back);
        mBack.setVisibility(View.VISIBLE);
        mTitleName = this.findViewById(R.id.titleName);
        mSeparateBtn = findViewById(R.id.btnText);

        mVideoView = this.findViewById(R.id.player);

        mThumbnail = findViewById(R.id.ll_thumbnail);

        mThumbnailView = findViewById(R.id.thumbnailView);

        mThumbnailLayout = findViewById(R.id.thumbnailLayout);
        mTimeLayout = findViewById(R.id.timeLayout);
        mInPutVideo = findViewById(R.id.inputVideo);
        mStartTime = findViewById(R.id.startTime);
        mEndTime = findViewById(R.id.endTime);
        mAdLayout = findViewById(R.id.adLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mVideoLayout = findViewById(R.id.videoLayout);

        mSeparateBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mInPutVideo.setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        mTitleName.setText(R.string.audio_separate);
        setSeparateTextStyle();

        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        mVideoInfoList = bundle.getParcelableArrayList(INTENT_KEY_VIDEO);
        // A missing or empty list cannot be processed, so the screen shows a toast and closes
        // before it loads any ad or player.
        if (mVideoInfoList == null || mVideoInfoList.isEmpty()) {
            ToastUtils.showShort(SeparateAudioActivity.this, R.string.get_audio_fail);
            finish();
            return;
        }
        this.loadBannerView();
        // More than one video switches to list mode: the player, thumbnail strip and time labels
        // are hidden, and there is no range selection.
        if (mVideoInfoList.size() > 1) {
            mVideoView.setVisibility(View.GONE);
            mThumbnailLayout.setVisibility(View.GONE);
            mTimeLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            initVideoList();
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mThumbnailLayout.setVisibility(View.VISIBLE);
            mTimeLayout.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.GONE);


            LocalMedia videoInfo = mVideoInfoList.get(0);
            mViewModel.playVideo(videoInfo, mVideoView, this);
            // Border drags report pixel positions through onChange, which moves the time labels to
            // follow the borders.
            mThumbnailView.setProgressListener(this);

            mThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
                @Override
                public void OnScrollBorder(float leftPosition, float rightPosition) {
                    // Converts border offsets into milliseconds as a fraction of the strip width.
                    // For example, a 1000 px strip with a 250 px left interval on a 60000 ms clip
                    // gives ratio 0.25 and a start of 15000 ms. A 750 px right interval gives an
                    // end of 45000 ms.
                    float ratio = mThumbnailView.getLeftInterval() / mThumbnail.getWidth();
                    int startTime = (int) (videoInfo.getDuration() * ratio);

                    ratio = mThumbnailView.getRightInterval() / mThumbnail.getWidth();
                    int endTime = (int) (videoInfo.getDuration() * ratio);

                    setTime(startTime, endTime);
                }

                @Override
                public void onScrollStateChange() {

                }
            });

            mTotalTime = DurationUtils.stringForTime(videoInfo.getDuration());
            // Starts with the whole clip selected, which makes the later "00:00" and mTotalTime
            // comparison true until a border is moved.
            setTime(0, (int) videoInfo.getDuration());


            initThumbs(videoInfo);

        }


        // From API 35 the window is drawn edge to edge, so the root view asks for system window
        // insets to keep content out from under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * List mode only; the adapter keeps the same list that the multi-video separation reads.
     */
    private void initVideoList() {
        mAdapter = new SeparateAudioAdapter(mVideoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    public void loadBannerView() {
        // A banner is shown only when ads are enabled and the user is not VIP; mAdManager stays
        // null otherwise, which removeAd and onDestroy rely on.
        if (AdvertHelper.getInstance().isShowAd() && !AppApplication.getUserInfoManager().isVip()) {
            mAdLayout.setVisibility(View.VISIBLE);
            mAdManager = new BannerAdManager(this);
            mAdManager.loadBannerAd(mAdManager.getAdType(), mAdLayout, mAdManager.getMarginBannerLayoutParams(10));
        }
    }

    /**
     * Both values are in milliseconds; they are stored as formatted strings and shown in the
     * labels under the strip.
     */
    public void setTime(long startTime, long endTime) {
        mStartTimeSecond = DurationUtils.stringForTime(startTime);
        mEndTimeSecond = DurationUtils.stringForTime(endTime);
        mStartTime.setText(mStartTimeSecond);
        mEndTime.setText(mEndTimeSecond);
        Log.d("debugtag", "setTime========startTime=====" + mStartTimeSecond + ", endTime==========" + mEndTimeSecond);
    }


    /**
     * Delivered through RxBus on the main thread; this works because registerRxBus returns true. A
     * login that grants VIP removes the banner on this screen.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.isVip()) {
            removeAd();
        }
    }

    private void removeAd() {
        // Both checks are needed because the manager exists only when a banner was loaded.
        if (mAdManager != null && mAdLayout != null) {
            mAdLayout.removeAllViews();
            mAdManager.release();
        }
    }

    /**
     * Builds ten equal placeholder cells, then fills them off the main thread. One bitmap is
     * fetched in the background and the same image is set on every cell, not one frame per cell.
     */
    private void initThumbs(LocalMedia videoInfo) {
        WaitDialog.show(this, R.string.loading_video);
        int videoWidth = videoInfo.getWidth();
        int videoHeight = videoInfo.getHeight();
        Log.d("debugtag", "videoWidth=============" + videoWidth + ", height==========" + videoHeight);
        int duration = (int) videoInfo.getDuration();
        long longTime = duration / 1000 / 10;
        // Splits the screen width minus 20dp into ten cells. On a 1080 px screen at density 3,
        // 20dp is 60 px, so each cell is (1080 - 60) / 10 = 102 px wide.
        int space = (ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 20)) / 10;

        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(space, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.parseColor("#666666"));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mThumbnail.addView(imageView);
        }
        // The wait dialog opened above is dismissed on both the success and error paths.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                GlideEngine glideEngine = GlideEngine.createGlideEngine();
                // Requests a bitmap one cell wide and 50dp tall, matching the cell size.
                return glideEngine.getBitmap(mContext, videoInfo.getPath(), space, DensityUtil.dip2px(50));
            }

            @Override
            public void onFinish(Bitmap result) {
                WaitDialog.dismiss();
                for (int i = 0; i < mThumbnail.getChildCount(); i++) {
                    ImageView imageView = (ImageView) mThumbnail.getChildAt(i);
                    if (imageView != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Turns the shared title-bar text button into the "separate" action with a rounded outline and
     * a pressed-colour selector.
     */
    public void setSeparateTextStyle() {
        mSeparateBtn.setVisibility(View.VISIBLE);
        mSeparateBtn.setText(R.string.separate_audio);

        ShapeUtils.setRectangleShape(R.color.color_27FCB5, 1, 5, mSeparateBtn);
        SelectorUtils.setTextSelector(mSeparateBtn, R.color.color_27FCB5, R.color.color_499c54);

        int paddingHorizontal = DensityUtil.dip2px(this, 8);
        int paddingVirtical = DensityUtil.dip2px(this, 4);
        mSeparateBtn.setPadding(paddingHorizontal, paddingVirtical, paddingHorizontal, paddingVirtical);
    }

    /**
     * Builds the five supported formats and marks the one equal to mFormat as checked. A format
     * not in the list leaves nothing checked.
     */
    public void showFormatDialog() {
        List<SeparateAudioFormatBean> formatList = new ArrayList<>();
        formatList.add(new SeparateAudioFormatBean("wav"));
        formatList.add(new SeparateAudioFormatBean("mp3"));
        formatList.add(new SeparateAudioFormatBean("flac"));
        formatList.add(new SeparateAudioFormatBean("aac"));
        formatList.add(new SeparateAudioFormatBean("m4a"));
        for (SeparateAudioFormatBean bean : formatList) {
            if (TextUtils.equals(bean.format, mFormat)) {
                bean.isChecked = true;
            }
        }
        SeparateAudioFormatDialog dialog = new SeparateAudioFormatDialog(mContext);
        dialog.show();
        dialog.setFormatList(formatList);
        // The choice updates mFormat for later separations on this screen, and a toast confirms
        // it.
        dialog.setOnItemClickListener(bean -> {
            mFormat = bean.format;
            ToastUtils.showLong(mContext, getString(R.string.set_audio_format, mFormat));
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting) {
            showFormatDialog();
        } else if (id == R.id.inputVideo) {
            // Ignores rapid repeat taps so the picker is not opened twice.
            if (MultiClickUtils.isMultiClick(v)) {
                return;
            }
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofVideo())
                    .isDisplayCamera(false)
                    .setMaxSelectNum(50)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // A null or empty result is ignored, and so is any result in
                            // single-video mode, where there is no adapter.
                            if (result == null || result.isEmpty() || mAdapter == null) {
                                return;
                            }
                            List<LocalMedia> dataLis = mAdapter.getData();
                            if (dataLis.isEmpty()) {
                                mAdapter.addData(result);
                            } else {
                                List<LocalMedia> selectLocalMediaList = new ArrayList<>();
                                // Removes picks whose real path already appears in the list, so
                                // the same video is not separated twice. For example, picking A
                                // and C when A and B are listed adds only C.
                                for (LocalMedia localMedia : result) {
                                    boolean hasMedia = false;
                                    for (LocalMedia existence : dataLis) {
                                        if (TextUtils.equals(localMedia.getRealPath(), existence.getRealPath())) {
                                            hasMedia = true;
                                        }
                                    }
                                    if (!hasMedia) {
                                        selectLocalMediaList.add(localMedia);
                                    }
                                }
                                if (!selectLocalMediaList.isEmpty()) {
                                    mAdapter.addData(selectLocalMediaList);
                                }
                            }
                            mAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.btnText) {
            LogerUtils.d("音频格式为=======================" + mFormat);
            if (MultiClickUtils.isMultiClick(v)) {
                return;
            }
            // Users who may not use the feature see the purchase dialog and no work starts.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }

            // One video asks for an output name first; several videos go straight to the view
            // model with only the format.
            if (mVideoInfoList != null && mVideoInfoList.size() == 1) {
                LocalMedia videoInfo = mVideoInfoList.get(0);

                DialogHelper.getInstance().showSeparateDialog(this, videoInfo.getFileName(), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputText) {

                        //检测视频是否包含声音文件
                        boolean hasAudio = ConvertMp3Utils.hasAudio(videoInfo.getRealPath());
                        if (!hasAudio) {
                            ToastUtils.showLong(mContext, R.string.has_not_audio, ToastUtils.POSITION_CENTER, 0, 0);
                            return false;
                        }

                        // Empty names, invalid names and names that already exist all return true,
                        // while the silent-video and started paths return false.
                        if (TextUtils.isEmpty(inputText)) {
                            ToastUtils.showShort(mContext, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                            return true;
                        }
                        if (!FileUtils.correctNameWithoutSuff(inputText)) {
                            ToastUtils.showShort(mContext, R.string.lllegal_file_name);
                            return true;
                        }

                        // The output path is the audio folder plus the entered name and current
                        // extension, so the same name with a different format counts as a
                        // different file.
                        File file = new File(SDCardUtils.getAduioPath() + "/" + inputText + "." + mFormat);
                        if (file.exists()) {
                            ToastUtils.showShort(mContext, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                            return true;
                        }

                        String startTime = null;
                        String endTime = null;
                        // Null bounds mean the whole clip; both bounds are passed only when the
                        // range differs from the full 00:00 to total length.
                        if (!(TextUtils.equals(mStartTimeSecond, "00:00") && TextUtils.equals(mEndTimeSecond, mTotalTime))) {
                            startTime = mStartTimeSecond;
                            endTime = mEndTimeSecond;
                        }

                        mViewModel.separateAudio(videoInfo.getRealPath(), file.getAbsolutePath(), startTime, endTime);
                        // The dialog must exist before events arrive, because the observer drops
                        // events while mProgress is null.
                        showProgressDialog();

                        // Observes with this activity as lifecycle owner, so updates stop when the
                        // screen is destroyed.
                        LiveBus.getDefault().subscribe("separate_audio_progress", SeparateAudioEvent.class).observe(SeparateAudioActivity.this, observer);
                        return false;
                    }
                });
            } else {
                mViewModel.separateAudio(mVideoInfoList, mFormat);
                showProgressDialog();

                LiveBus.getDefault().subscribe("separate_audio_progress", SeparateAudioEvent.class).observe(SeparateAudioActivity.this, observer);
            }


        }
    }

    /**
     * Builds a non-cancelable dialog around a custom progress layout and keeps its text and bar in
     * fields for the observer. Its only button is labelled cancel and opens a confirmation instead
     * of closing directly.
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.separateing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    /**
     * Single handler for progress events from both the single and multi-video paths.
     */
    private Observer<SeparateAudioEvent> observer = new Observer<SeparateAudioEvent>() {


        @Override
        public void onChanged(SeparateAudioEvent event) {

            if (mProgress == null || event == null) {
                return;
            }

            // On completion the bar is filled, the dialog is dismissed, and the output file is
            // wrapped as an AudioBean and opened in the player. Listeners are told to reload the
            // audio list, the use count is increased, and this screen closes.
            if (event.isFinish) {
                mProgress.setText(event.total + "%");
                mProgressBar.setMax(event.total);
                mProgressBar.setProgress(event.total);
                mProgressDialog.doDismiss();
                File file = new File(event.fielPath);
                AudioBean audioBean = AudioBeanUtils.createAudioBean(file, true);
                List<AudioBean> audioBeans = new ArrayList<>();
                audioBeans.add(audioBean);
                PlayMusicActivity.start(SeparateAudioActivity.this, audioBeans, audioBeans.get(0), false, "separate");

                RxBus.getDefault().post("get_audio_list");
                SettingUtils.addUseCount();

                finish();
            } else {
                // In list mode each video gets an equal share of 100%, and its own progress fills
                // that share. With 4 videos, index 2 at 50% gives 2 × 25 + 25 × 50 / 100 = 62.5,
                // shown as 62.
                if (mVideoInfoList.size() > 1) {
                    // Events for videos not found in the list, with index below 0, are ignored.
                    int index = mVideoInfoList.indexOf(event.videoInfo);
                    if (index >= 0) {
                        // Negative progress values are clamped to 0 so the total never drops below
                        // the start of the current video's share.
                        int speparateProgress = Math.max(event.current, 0);
                        int totalProgress = (int) (index * (100f / mVideoInfoList.size()) + (100f / mVideoInfoList.size()) * speparateProgress / 100f);
                        LogerUtils.d("当前进度====index====" + index + ", 当前进度====" + speparateProgress + ", 总进度====" + totalProgress + ", name=====" + event.videoInfo.getFileName());

                        mProgress.setText(totalProgress + "%");
                        mProgressBar.setMax(event.total);
                        mProgressBar.setProgress(totalProgress);

                    }
                } else {
                    // In single mode the event's own percent, current and total values are shown
                    // as they are.
                    mProgress.setText(event.percent + "%");
                    mProgressBar.setMax(event.total);
                    mProgressBar.setProgress(event.current);
                }

            }
        }

    };

    /**
     * Confirmation step between the progress dialog's cancel button and actually stopping the
     * work; dismissing this dialog leaves the separation running.
     */
    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.cancel_separate)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * The separation is stopped only when a progress dialog exists, and that dialog is dismissed
     * first.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopSeparateAudio();
        }
        return false;
    }


    /**
     * Returns true and shows the confirmation instead of acting at once.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }


    /**
     * Releases the player and ad and removes temporary frames after the base class has run its own
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        SDCardUtils.cleanDirectory(frameDir);
        if (mAdManager != null) {
            mAdManager.release();
        }
    }

    /**
     * Moves the start label to the left border's x position and the end label to the right border.
     * For example, with a 900 px wide view and end at 700, the end label gets a 200 px right
     * margin.
     */
    @Override
    public void onChange(float start, float end) {
        FrameLayout.LayoutParams startLayoutParams = (FrameLayout.LayoutParams) mStartTime.getLayoutParams();
        FrameLayout.LayoutParams endLayoutParams = (FrameLayout.LayoutParams) mEndTime.getLayoutParams();

        startLayoutParams.setMargins((int) start, 0, 0, 0);
        endLayoutParams.setMargins(0, 0, (int) (mThumbnailView.getWidth() - end), 0);
        mStartTime.setLayoutParams(startLayoutParams);
        mEndTime.setLayoutParams(endLayoutParams);

    }

}
