/*
 * Builds an audio trimming screen inside a FrameLayout: two horizontally scrolling waveform
 * strips, a per-second time ruler, a current and total time label, and play, mark, delete and save
 * buttons. Scrolling either strip moves both to the same x offset, stores it as the playhead pixel
 * and updates the time label. Play and cut turn pixels into time using mTotleLength (seconds ×
 * per-second pixel width). Playback progress arrives as RxBus PlayTime events, which MyHandler
 * turns back into a scroll offset. Callers need setTotalTime before initAudioTimeLayout (which
 * runs setTime), setFilePaht before playMusic, setSoundFile to supply waveform data, and
 * releaseView when done.
 */
package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.activity.AudioCutActivity;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频剪切布局
 */
public class AudioCutLayout extends FrameLayout implements ScrollViewListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    
    /**
     * The same value is handed to both surface views and both waveform views in
     * initAudioTimeLayout.
     */
    private static final int LINE_OFFSET = 42;
    private TextView mCurrentTime, mTotalTimeText;//当前时间
    private ImageView mPlayBtn;//播放按钮
    private WaveSurfaceView mTopWaveSurfaceView;
    private WaveSurfaceView mBottomwavesurfaceview;
    private ObservableScrollView mTopScroollView, mBottomScroollView;//波形头尾
    private LinearLayout mTopWaveContent, mBottomWaveContent, mTopTimeLayout, mBottomTimeLayout;
    private View mTopLine, mBottomline;
    /**
     * Width in dp of one second on the ruler; setTime converts it to pixels and multiplies by
     * mAudioTotalTime to get mTotleLength.
     */
    private static int SECOND_TIME_WIDTH = 60;
    private WaveformView_2 mTopWaveView;//波形视图
    private WaveformView_1 mBottomWaveView;
    private AudioPlayer mAudioPlayer;//播放器
    private ImageButton mDelete, mAudiocut, mSave;
    private AudioCutActivity mActivity;
    /**
     * Treated as a count of seconds: setTime draws one ruler cell per unit and multiplies it by
     * the per-second pixel width.
     */
    private long mAudioTotalTime = 0L;
    private float mDensity;
    private int padding = 0;
    private int mWidth = 0;
    /**
     * Total scrollable content width in pixels, the divisor in the pixel-to-time conversions;
     * playMusic falls back to 0 ms when it is 0.
     */
    private long mTotleLength;
    /**
     * Last horizontal scroll offset in pixels, used as the playback start point and as the mark
     * passed to setCutPostion.
     */
    private int currentPosition = 0;
    /**
     * Each entry holds a start and end pixel position; cutAudio fills it from the bottom waveform
     * view and saveRingtone reads it.
     */
    private List<float[]> cutPostion;
    private Handler myHandler;
    private List<Integer> flagPositions = new ArrayList<>();

    public AudioCutLayout(Context context) {
        this(context, null);
    }

    public AudioCutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Side padding for both wave contents is half the screen width minus this value, so that
        // offset 0 puts the waveform start near the screen centre.
        padding = DensityUtil.dip2px(getContext(), 10);
        mWidth = ScreenUtils.getScreenWidth(getContext());
        // Inflated without a parent, so MATCH_PARENT params are set explicitly before addView.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.audio_cut_layout, null);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTopWaveSurfaceView = layout.findViewById(R.id.topwavesurfaceview);
        mBottomwavesurfaceview = layout.findViewById(R.id.bottomwavesurfaceview);
        mTopScroollView = layout.findViewById(R.id.topscroollview);
        mBottomScroollView = layout.findViewById(R.id.bottomscrollview);
        mTopWaveContent = layout.findViewById(R.id.topwavecontent);
        mBottomWaveContent = layout.findViewById(R.id.bottomwavecontent);
        mTopTimeLayout = layout.findViewById(R.id.toptimelayout);
        mBottomTimeLayout = layout.findViewById(R.id.bottomtimelayout);
        mTopLine = layout.findViewById(R.id.topline);
        mBottomline = layout.findViewById(R.id.bottomline);
        mTopWaveView = layout.findViewById(R.id.topwaveview);
        mBottomWaveView = layout.findViewById(R.id.bottomwaveview);
        mCurrentTime = layout.findViewById(R.id.currenttime);
        mDelete = layout.findViewById(R.id.delete);
        mAudiocut = layout.findViewById(R.id.audiocut);
        mSave = layout.findViewById(R.id.savebtn);
        mTotalTimeText = layout.findViewById(R.id.totaltime);
        mPlayBtn = layout.findViewById(R.id.play);
        mPlayBtn.setOnClickListener(this);
        addView(layout);
        // The no-argument Handler constructor binds to the looper of the thread running this
        // constructor.
        myHandler = new MyHandler(this);
        mAudiocut.setOnClickListener(this);
        mBottomWaveView.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // Registration lets updateTime receive PlayTime events; releaseView undoes it.
        RxBus.getDefault().register(this);
    }

    public void cleanPosition() {
        mBottomWaveView.clearPosition();
    }

    /**
     * 开始进行剪切
     */
    protected void cutAudio() {
        cutPostion = mBottomWaveView.getCutPostion();
        // Null or empty selections show a toast and never reach saveRingtone.
        if (cutPostion != null && cutPostion.size() > 0) {
            saveRingtone();
        } else {
            ToastUtils.showLong(getContext(), R.string.select_audio_time);
        }
    }

    /**
     * 将剪切的位置信息转换为时间戳并进行多段音频裁剪
     */
    private void saveRingtone() {
        List<AudioSegmentBean> list = new ArrayList<>();
        for (int i = 0; i < cutPostion.size(); i++) {
            float[] time = cutPostion.get(i);
            int totalTime = mBottomWaveView.pixelsToMillisecsTotal();
            // Example: 10 s audio with 180 px per second gives mTotleLength 1800; if
            // pixelsToMillisecsTotal returns 10000, pixel 900 becomes 900 × 10000 / 1800 / 1000 =
            // 5.0 seconds.
            float start = time[0] * totalTime / mTotleLength / 1000f;
            float end = time[1] * totalTime / mTotleLength / 1000f;
            list.add(new AudioSegmentBean(start, end));
        }
        // Segments are passed to the activity in seconds, one per selected pixel pair, in
        // selection order.
        mActivity.interceptMultAudio(list);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.savebtn) {
            // Users the user-info manager rejects get the purchase dialog and no save dialog.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mActivity);
                return;
            }
            mActivity.showSaveDialog(mActivity.getOutFileName(), mActivity::OnInputDialogButtonClickListener);
        } else if (id == R.id.play) {
            playMusic();
        } else if (id == R.id.audiocut) {
            // Marks the current playhead pixel as a cut boundary in the bottom waveform view.
            mBottomWaveView.setCutPostion(currentPosition);
        } else if (id == R.id.bottomwaveview) {
            // Hides the selection highlight; the next onScrollChanged shows it again.
            mBottomWaveView.showSelectArea(false);
        } else if (id == R.id.delete) {
            cutAudio();
        }
    }

    /**
     * 播放音乐
     */
    public void playMusic() {
        // The player is null until setFilePaht, so play does nothing before that.
        if (mAudioPlayer != null) {
            if (mAudioPlayer.isPlaying()) {
                setPlayBtnState(false);
                mAudioPlayer.pause();
            } else {
                // Running but not playing means paused: seeking to the current scroll position
                // first makes playback continue from wherever the strips were dragged.
                if (mAudioPlayer.isRunning()) {
                    // Example: currentPosition 900, 10000 total ms, mTotleLength 1800 gives 900 ×
                    // 10000 / 1800 = 5000 ms; the long cast keeps the product from overflowing
                    // int.
                    long ss = 0 == mTotleLength ? 0 : ((long) currentPosition * mBottomWaveView.pixelsToMillisecsTotal()) / mTotleLength;
                    mAudioPlayer.seekTo(ss);
                    mAudioPlayer.resume();
                    setPlayBtnState(true);
                } else {
                    long ss = 0 == mTotleLength ? 0 : ((long) currentPosition * mBottomWaveView.pixelsToMillisecsTotal()) / mTotleLength;
                    boolean isPlay = mAudioPlayer.start((int) ss);
                    // The button shows pause only if start reports success.
                    setPlayBtnState(isPlay);
                }
            }
        }
    }

    /**
     * 设置播放按钮状态
     *
     * @param isPlay
     */
    private void setPlayBtnState(boolean isPlay) {
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }

    /**
     * 音频播放进度监听
     *
     * @param playTime
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            // The event content is ignored; message 1 tells MyHandler to read the player position
            // itself.
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 设置音频总时长
     *
     * @param totalTime
     */
    public void setTotalTime(long totalTime) {
        mAudioTotalTime = totalTime;
    }

    public void setTotalTimeText(String time) {
        mTotalTimeText.setText(time);
    }

    public void initAudioTimeLayout(AudioCutActivity activity) {
        mActivity = activity;
        mTopScroollView.setScrollViewListener(this);
        mBottomScroollView.setScrollViewListener(this);
        // Padding of half the screen width on both ends lets the first and last waveform pixels
        // scroll to the centre.
        mBottomWaveContent.setPadding(mWidth / 2 - padding, 0, mWidth / 2 - padding, 0);
        setTime();
        mTopWaveContent.setPadding(mWidth / 2 - padding, 0, mWidth / 2 - padding, 0);

        if (mTopWaveSurfaceView != null && mBottomwavesurfaceview != null) {
            mTopWaveSurfaceView.setLine_off(LINE_OFFSET);
            // A top z-order plus a transparent format keeps the surface drawn above the window
            // while letting the content behind it show through.
            mTopWaveSurfaceView.setZOrderOnTop(true);
            mTopWaveSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            mBottomwavesurfaceview.setLine_off(LINE_OFFSET);
            mBottomwavesurfaceview.setZOrderOnTop(true);
            mBottomwavesurfaceview.getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
        mTopWaveView.setLine_offset(LINE_OFFSET);
        mBottomWaveView.setLine_offset(LINE_OFFSET);
    }

    /**
     * 绘制时间刻度
     */
    public void setTime() {
        int dimens = DensityUtil.dip2px(getContext(), SECOND_TIME_WIDTH);
        // Example: 10 seconds × 180 px = 1800 px of content.
        mTotleLength = (mAudioTotalTime * dimens);
        // Only the top ruler is cleared, so repeated calls rebuild it without duplicating cells.
        mTopTimeLayout.removeAllViews();
        mTopWaveContent.setLayoutParams(new LayoutParams((int) mTotleLength, LayoutParams.MATCH_PARENT));
        mBottomWaveContent.setLayoutParams(new LayoutParams((int) mTotleLength, LayoutParams.MATCH_PARENT));
        mBottomTimeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) mTotleLength, LayoutParams.MATCH_PARENT));
        LogerUtils.d("mTotleLength======================" + mTotleLength);
        // One cell per whole second, labelled 1 to mAudioTotalTime, each exactly one second wide.
        for (int i = 1; i <= mAudioTotalTime; i++) {
            LinearLayout secondLayout = new LinearLayout(getContext());
            secondLayout.setOrientation(LinearLayout.HORIZONTAL);
            secondLayout.setLayoutParams(new LinearLayout.LayoutParams(dimens, LayoutParams.WRAP_CONTENT));
            secondLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(getContext());
            textView.setText(TimeUtils.formatTimeForS(i));
            // Two pixels narrower than the cell, leaving room for the divider beside the label.
            textView.setWidth(dimens - 2);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(10);
            View divider = new View(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.white));
            divider.setPadding(0, 10, 0, 0);
            secondLayout.addView(textView);
            secondLayout.addView(divider);
            mTopTimeLayout.addView(secondLayout);
        }
    }

    public void setFilePaht(String path) {
        mAudioPlayer = new AudioPlayer();
        // Only sets the target; playback starts in playMusic.
        mAudioPlayer.setTarget(new File(path));
        mAudioPlayer.setOnCompletionListener(this);//设置播放结束监听
    }

    /**
     * 将SoundFile设置给波形视图
     *
     * @param activity
     * @param soundFile
     */
    public void setSoundFile(AppCompatActivity activity, final SoundFile soundFile) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        mTopWaveView.setSoundFile(soundFile);
        mTopWaveView.recomputeHeights(mDensity);
        mBottomWaveView.setSoundFile(soundFile);
        mBottomWaveView.recomputeHeights(mDensity);
        myHandler.sendEmptyMessage(4);
        // Once data is set, the bottom waveform view replaces the bottom surface view.
        mBottomwavesurfaceview.setVisibility(View.INVISIBLE);
        mBottomWaveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {//播放结束的回调接口
        setPlayBtnState(false);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy, boolean isUser) {
        // Every scroll shows the selection area again, undoing a tap on the bottom waveform.
        mBottomWaveView.showSelectArea(true);
        currentPosition = x;
        if (x == 0) {
            mCurrentTime.setText("00:00");
        } else if (mBottomWaveView.pixelsToMillisecsTotal() / mTotleLength == 0) {
            if (x > mTotleLength / 2) {
                mCurrentTime.setText("00:01");
            } else {
                mCurrentTime.setText("00:00");
            }
        } else {
            // Example: x 900, 10000 ms, 1800 px gives 5.0 s, shown as formatTimeForS(5); fractions
            // are truncated.
            double ss = ((double) x * mBottomWaveView.pixelsToMillisecsTotal() / mTotleLength) / 1000.0;
            mCurrentTime.setText(TimeUtils.formatTimeForS((int) ss));
        }
        // Both strips are set to the same offset, so whichever one the user dragged, the other
        // follows.
        mTopScroollView.scrollTo(x, 0);
        mBottomScroollView.scrollTo(x, 0);
    }

    public void releaseView() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
        RxBus.getDefault().unregister(this);
        // Drops pending progress messages so no queued tick reaches the layout after release.
        myHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Static nested class that keeps a strong reference to the layout and reads its fields
     * directly.
     */
    static class MyHandler extends Handler {
        private AudioCutLayout mLayout;

        public MyHandler(AudioCutLayout layout) {
            mLayout = layout;
        }

        @Override
        public void dispatchMessage(Message message) {
            if (message.what == 1) {
                try {
                    MediaPlayer mediaPlayer = mLayout.mAudioPlayer.getMediaPlayer();
                    // Example: mTotleLength 1800 at 2500 of 10000 ms gives 450 px. Any exception,
                    // such as a null player or a zero duration in this long division, is printed
                    // and the tick is skipped.
                    long progress = mLayout.mTotleLength * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                    mLayout.mTopScroollView.scrollTo((int) progress, 0);
                    mLayout.mBottomScroollView.scrollTo((int) progress, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
