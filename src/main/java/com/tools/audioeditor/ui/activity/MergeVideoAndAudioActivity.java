/*
 * Plays a video passed in from a picker and extracts its audio track, either the whole clip or a
 * span chosen on a thumbnail strip, into a named file. initView reads the video from the launch
 * bundle, starts playback through the view model, wires the strip's listeners, sets the full range
 * and calls initThumbs. initThumbs runs FFmpeg frame extraction in the background while a 300 ms
 * poll loads finished frames into ten placeholder images. The top button opens a name dialog;
 * after validation the view model separates the audio and a progress dialog follows LiveBus events
 * until the result opens in PlayMusicActivity.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import xyz.doikki.videoplayer.player.VideoView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ui.viewmodel.SeparateAudioViewModel;
import com.tools.audioeditor.ui.widget.DialogHelper;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.event.LiveBus;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ShapeUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.zhaoss.weixinrecorded.util.RxJavaUtil;
import com.zhaoss.weixinrecorded.view.ThumbnailView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MergeVideoAndAudioActivity extends AbsLifecycleActivity<SeparateAudioViewModel> implements View.OnClickListener, ThumbnailView.OnProgressChangeListener {
    /**
     * Both hold text from DurationUtils.stringForTime, not numbers; setTime writes them and
     * OnInputDialogButtonClickListener compares and passes them on as strings.
     */
    private String mStartTimeSecond;
    private String mEndTimeSecond;
    VideoView mVideoView;
    ImageView mBack;
    TextView mTitleName;
    TextView mSeparateBtn;
    LinearLayout mThumbnailLayout;
    ThumbnailView mThumbnailView;
    TextView mStartTime;
    TextView mEndTime;
    /**
     * Temp image directory shared by the FFmpeg output and the poll; it is emptied in initView and
     * again in onDestroy.
     */
    private String frameDir;
    /**
     * Formatted full duration, compared against mEndTimeSecond to detect a full-clip selection.
     */
    private String mTotalTime;
    /**
     * Poll handle; disposed from inside onExecute once more files exist than slots, and in
     * onDestroy.
     */
    private Disposable frameSubscribe;
    private boolean parsingFrame;
    /**
     * The progress dialog and its views stay null until showProgressDialog runs, which is why the
     * observer checks mProgress first.
     */
    private MessageDialog mProgressDialog;
    private TextView mProgress;
    private ProgressBar mProgressBar;
    private LocalMedia mVideoInfo;
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    public static final String INTENT_KEY_VIDEO = "key_video";

    /**
     * Nests the video inside a Bundle under INTENT_KEY_VIDEO, and that Bundle under
     * INTENT_KEY_BUNDLE; initView reads it back with the same two keys.
     */
    public static void start(Context context, LocalMedia videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, videoInfo);

        IntentUtils.startActivity(context, MergeVideoAndAudioActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_separate;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSeparateBtn = findViewById(R.id.btnText);
        mVideoView = findViewById(R.id.player);
        mThumbnailLayout = findViewById(R.id.ll_thumbnail);
        mThumbnailView = findViewById(R.id.thumbnailView);
        mStartTime = findViewById(R.id.startTime);
        mEndTime = findViewById(R.id.endTime);

        mSeparateBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);

        frameDir = SDCardUtils.getImageTempPath();
        // Emptying the directory first matters because the poll assigns files to slots by sorted
        // index, so leftover frames from an earlier run would fill the strip.
        SDCardUtils.cleanDirectory(frameDir);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_separate);
        setSeparateTextStyle();

        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);

        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            // The return stops the rest of initView, which dereferences mVideoInfo, from running
            // after finish.
            return;
        }

        this.mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        mViewModel.playVideo(this.mVideoInfo, mVideoView, this);

        mThumbnailView.setProgressListener(this);
        mThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void onScrollStateChange() {

            }

            @Override
            public void OnScrollBorder(float leftInterval, float rightInterval) {
                // The listener ignores its arguments and converts the strip's border pixels into
                // milliseconds by their share of the layout width, e.g. a 60000 ms video, 1000 px
                // layout, left 250 px and right 750 px give 15000 and 45000 ms; the int cast
                // truncates.
                float leftRatio = mThumbnailView.getLeftInterval() / mThumbnailLayout.getWidth();
                int startTime = (int) (mVideoInfo.getDuration() * leftRatio);
                float rightRatio = mThumbnailView.getRightInterval() / mThumbnailLayout.getWidth();
                int endTime = (int) (mVideoInfo.getDuration() * rightRatio);
                setTime(startTime, endTime);
            }
        });

        mTotalTime = DurationUtils.stringForTime(mVideoInfo.getDuration());
        // The range starts as the whole clip so both labels show the full span before any drag.
        setTime(0, (int) mVideoInfo.getDuration());
        initThumbs();
    }

    /**
     * Formats both bounds into the fields later read when separating and shows them in the labels
     * that onChange positions.
     */
    public void setTime(long startTime, long endTime) {
        mStartTimeSecond = DurationUtils.stringForTime(startTime);
        mEndTimeSecond = DurationUtils.stringForTime(endTime);

        this.mStartTime.setText(mStartTimeSecond);
        this.mEndTime.setText(mEndTimeSecond);
        Log.d("jdoe", "setTime========startTime=====" + mStartTimeSecond + ", endTime==========" + mEndTimeSecond);
    }

    /**
     * Adds ten grey placeholders, then runs extraction and the poll that fills them side by side.
     */
    private void initThumbs() {
        WaitDialog.show(this, R.string.loading_video);
        int videoWidth = mVideoInfo.getWidth();
        int videoHeight = mVideoInfo.getHeight();
        Log.d("jdoe", "videoWidth=============" + videoWidth + ", height==========" + videoHeight);

        int thumbCount = 10;
        //每秒帧数
        float framesPerSecond = thumbCount / (mVideoInfo.getDuration() / 1000f);
        // Screen width minus 30 dp is split evenly across the slots.
        int screenWidth = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 30);
        // Integer division drops the remainder, e.g. 1080 px minus 90 px (30 dp at density 3)
        // gives 990 / 10 = 99 px per slot.
        int thumbWidth = screenWidth / thumbCount;
        for (int i = 0; i < thumbCount; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.parseColor("#666666"));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Slots are added in order, so child index j matches the j-th sorted frame file.
            mThumbnailLayout.addView(imageView);
        }

        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                parsingFrame = true;
                // Multiplying by 1f forces float division; for 1920x1080 the ratio is about 1.78,
                // so 100 px wide frames come out 56 px high.
                float aspectRatio = mVideoInfo.getWidth() * 1f/ mVideoInfo.getHeight();
                int frameWidth = 100;
                boolean result = FFmpegUtils.executeExtractFrame(
                        mVideoInfo.getRealPath(),
                        framesPerSecond,
                        frameWidth,
                        (int) (frameWidth / aspectRatio),
                        frameDir + "/frame_%05d.jpeg");
                if (result) {
                    return frameDir;
                }
                return "";
            }

            @Override
            public void onFinish(String result) {
                // Only the wait dialog is dismissed here; images come from the poll, not from this
                // result.
                WaitDialog.dismiss();
                parsingFrame = false;
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                parsingFrame = false;
            }
        });

        // takeWhile always returns true, so the loop ends only through dispose.
        frameSubscribe = RxJavaUtil.loop(300, new RxJavaUtil.OnRxLoopListener() {
            @Override
            public Boolean takeWhile() throws Exception {
                return true;
            }

            @Override
            public void onExecute() {
                File frameParentFile = new File(frameDir);
                // listFiles returns null if the directory is missing or cannot be read, and that
                // poll then does nothing.
                File[] fileList = frameParentFile.listFiles();
                if (fileList != null) {
                    // Frame names carry their number, so sorting puts them in time order.
                    Arrays.sort(fileList);
                    for (int j = 0; j < fileList.length; j++) {
                        File thumbFile = fileList[j];
                        String thumbPath = thumbFile.getAbsolutePath();

                        if (j < mThumbnailLayout.getChildCount()) {
                            ImageView img = (ImageView) mThumbnailLayout.getChildAt(j);
                            // The tag marks a slot as filled, so each file is decoded only once
                            // across repeated polls. A file still being written that does not
                            // decode yet is tried again on the next poll.
                            if (img.getTag() == null) {
                                Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                                if (bitmap != null) {
                                    img.setTag(thumbPath);
                                    img.setImageBitmap(bitmap);
                                }
                            }
                        }
                        else {
                            // Reached only when there are more files than slots; with ten or fewer
                            // files the poll keeps running until onDestroy, and the current pass
                            // still finishes its loop after dispose.
                            frameSubscribe.dispose();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                WaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Shows the action button with a rounded outline, pressed-color text selector and 8 dp by 4 dp
     * padding.
     */
    public void setSeparateTextStyle() {
        mSeparateBtn.setVisibility(View.VISIBLE);
        mSeparateBtn.setText(R.string.separate_audio);
        ShapeUtils.setRectangleShape(R.color.color_27FCB5, 1, 5, mSeparateBtn);
        SelectorUtils.setTextSelector(mSeparateBtn, R.color.color_27FCB5, R.color.color_499c54);
        int paddingSideSpace = DensityUtil.dip2px(this, 8);
        int paddingUpAndDown = DensityUtil.dip2px(this, 4);
        mSeparateBtn.setPadding(paddingSideSpace, paddingUpAndDown, paddingSideSpace, paddingUpAndDown);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        }
        else if (id == R.id.btnText) {
            if (mVideoInfo != null) {
                // The dialog is seeded with the video's file name and reports back through
                // OnInputDialogButtonClickListener.
                DialogHelper.getInstance().showSeparateDialog(this, mVideoInfo.getFileName(), this::OnInputDialogButtonClickListener);
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose custom view supplies the text and bar the observer
     * updates; its single button asks for confirmation instead of stopping at once.
     */
    public void showProgressDialog() {
        View customView = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = customView.findViewById(R.id.progress);
        mProgressBar = customView.findViewById(R.id.progressBar);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.separateing)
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
                .setMessage(R.string.cancel_separate)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Stops separation only when a progress dialog was shown, since that is the only path that
     * started one.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View view) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopSeparateAudio();
        }

        return false;
    }

    public boolean OnDialogButtonClickListener(BaseDialog dialog, View view) {
        showCancelDialog();

        // Returning true keeps the progress dialog up while the confirmation is open.
        return true;
    }

    /**
     * Checks run in this order: audio track, empty name, illegal name, existing file. The audio
     * failure returns false, closing the dialog since retyping cannot help, while name errors
     * return true to keep it open for another try.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog dialog, View bv, String inputStr) {
        if (!ConvertMp3Utils.hasAudio(mVideoInfo.getRealPath())) {
            ToastUtils.showLong(this, R.string.has_not_audio, ToastUtils.POSITION_CENTER, 0, 0);
            return false;
        }

        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }

        if (FileUtils.correctName(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name);
            return true;
        }

        File audioFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr);
        if (audioFile.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }

        String startTime, endTime;
        // A full-clip selection passes null bounds so the whole track is separated; any narrower
        // span passes the formatted start and end.
        if (TextUtils.equals(mStartTimeSecond, "00:00") && TextUtils.equals(mEndTimeSecond, mTotalTime)) {
            startTime = null;
            endTime = null;
        }
        else {
            startTime = mStartTimeSecond;
            endTime = mEndTimeSecond;
        }

        mViewModel.separateAudio(mVideoInfo.getRealPath(), SDCardUtils.getAduioPath() + File.separator + inputStr, startTime, endTime);
        showProgressDialog();
        // The observer is bound to this activity's lifecycle and is registered only after
        // separation has started.
        LiveBus.getDefault().subscribe("separate_audio_progress", SeparateAudioEvent.class).observe(this, observer);
        return false;
    }

    /**
     * Updates the progress dialog from each event; events that arrive before the dialog exists are
     * skipped by the mProgress check.
     */
    private Observer<SeparateAudioEvent> observer = new Observer<SeparateAudioEvent>() {
        @Override
        public void onChanged(SeparateAudioEvent audioProgressEvent) {
            if (mProgress != null) {
                if (audioProgressEvent != null) {
                    if (audioProgressEvent.isFinish) {
                        mProgress.setText(audioProgressEvent.total + "%");
                        mProgressBar.setMax(audioProgressEvent.total);
                        // The finish event fills the bar with total over total, e.g. 100 of 100
                        // shows "100%".
                        mProgressBar.setProgress(audioProgressEvent.total);

                        mProgressDialog.doDismiss();

                        AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(audioProgressEvent.fielPath), true);
                        List<AudioBean> audioBeans = new ArrayList<>();
                        audioBeans.add(audioBean);
                        // Opens the result as a one-item playlist, then asks listeners to reload
                        // the audio list.
                        PlayMusicActivity.start(MergeVideoAndAudioActivity.this, audioBeans, audioBean, false, "separate");

                        //更新music列表
                        RxBus.getDefault().post("get_audio_list");
                    }
                    else {
                        // The text shows percent while the bar uses current against total, e.g.
                        // current 30 with total 120 fills a quarter of the bar.
                        mProgress.setText(audioProgressEvent.percent + "%");
                        mProgressBar.setMax(audioProgressEvent.total);
                        mProgressBar.setProgress(audioProgressEvent.current);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The poll is stopped before the frame directory is emptied, so it cannot read files as
        // they are deleted.
        if (frameSubscribe != null && !frameSubscribe.isDisposed()) {
            frameSubscribe.dispose();
        }
        if (mVideoView != null) {
            mVideoView.release();
        }

        SDCardUtils.cleanDirectory(frameDir);
    }

    /**
     * Keeps the time labels under the strip's borders: the start label's left margin equals left,
     * and the end label's right margin is the view width minus right, e.g. 900 - 700 = 200 px.
     */
    @Override
    public void onChange(float left, float right) {
        FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) mStartTime.getLayoutParams();
        FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) mEndTime.getLayoutParams();
        leftParams.setMargins((int) left, 0, 0, 0);
        rightParams.setMargins(0, 0, (int) (mThumbnailView.getWidth() - right), 0);
        mStartTime.setLayoutParams(leftParams);
        mEndTime.setLayoutParams(rightParams);
    }
}
