/*
 * Builds its picture from two inputs, the source waveform and the piece list.
 * WaveformView.buildWaveData turns them into the timeline's waveform, and buildDrawData reduces
 * that to one bar per step of width. The duration comes from the pieces, else from the waveform
 * length, else from the AudioBean, and every time-to-x mapping divides by it. Touches set
 * mCurrentTime and tell the scroller listener. cutAudio and deleteAudio change the pieces and then
 * notify their listeners, whereas setAssets changes them without notifying.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.WaveDrawData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The whole timeline in one row. Touching it moves the time there; lifting the finger selects the piece under
 * it (once the file has been split). Cuts and deletes shown here are reported to the cut and delete listeners.
 */
public class WaveformSmallView extends View {
    public interface OnWaveformCutListener {
        void onWaveformCut(long time);
    }

    public interface OnWaveformDeleteListener {
        void onWaveformDelete(HAEAsset asset);
    }

    /**
     * Bar spacing in dp, converted to pixels once in the constructor.
     */
    private static final float BAR_STEP_DP = 2;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPiecePaint = new Paint();
    private final Paint mSelectPaint = new Paint();
    private final Paint mSplitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarStep;
    /**
     * The whole file's decoded waveform, kept so the timeline waveform can be rebuilt after each
     * piece change.
     */
    private CopyOnWriteArrayList<HAEAudioVolumeObject> mSourceData = new CopyOnWriteArrayList<>();
    /**
     * The waveform of the current timeline; the bars are drawn from this, not from mSourceData.
     */
    private CopyOnWriteArrayList<HAEAudioVolumeObject> mWaveData = new CopyOnWriteArrayList<>();
    private final List<HAEAsset> mAssets = new ArrayList<>();
    /**
     * Cached bars, rebuilt on size and data changes so onDraw only paints them.
     */
    private final List<WaveDrawData> mDrawData = new ArrayList<>();
    private AudioBean mAudioBean;
    private long mCurrentTime;
    /**
     * -1 means no selection; it is reset whenever the piece list changes.
     */
    private int mSelectIndex = -1;
    private WaveformView.OnWaveformScrollerListener mScrollerListener;
    private OnWaveformCutListener mCutListener;
    private OnWaveformDeleteListener mDeleteListener;

    public WaveformSmallView(Context context) {
        this(context, null);
    }

    public WaveformSmallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBarStep = BAR_STEP_DP * density;
        mWavePaint.setColor(Color.parseColor("#27FCB5"));
        // Each line is 60% of the step wide, which leaves a gap between bars.
        mWavePaint.setStrokeWidth(mBarStep * 0.6f);
        mPiecePaint.setColor(Color.parseColor("#1AFFFFFF"));
        mSelectPaint.setColor(Color.parseColor("#5524AD9D"));
        mSplitPaint.setColor(Color.parseColor("#FFC107"));
        mSplitPaint.setStrokeWidth(density);
        mCursorPaint.setColor(Color.WHITE);
        mCursorPaint.setStrokeWidth(density * 1.5f);
    }

    public void setWaveformOnScrollerListener(WaveformView.OnWaveformScrollerListener listener) {
        this.mScrollerListener = listener;
    }

    public void setWaveformCutListener(OnWaveformCutListener listener) {
        this.mCutListener = listener;
    }

    public void setWaveformDeleteListener(OnWaveformDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public void setAudioBean(AudioBean audioBean) {
        this.mAudioBean = audioBean;
        invalidate();
    }

    public void setWaveData(CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        this.mSourceData = waveData;
        // Built against the current pieces, so waveform data arriving after a split still shows
        // the split timeline.
        mWaveData = WaveformView.buildWaveData(mSourceData, mAssets);
        refresh();
    }

    /**
     * Shows the given pieces without reporting a step, e.g. after an undo or redo.
     */
    public void setAssets(List<HAEAsset> assets) {
        mAssets.clear();
        if (assets != null) {
            mAssets.addAll(assets);
        }
        // An index into the old list could now point at a different piece.
        mSelectIndex = -1;
        mWaveData = WaveformView.buildWaveData(mSourceData, mAssets);
        refresh();
    }

    public void cutAudio(long time, List<HAEAsset> assets) {
        setAssets(assets);
        if (mCutListener != null) {
            mCutListener.onWaveformCut(time);
        }
    }

    /**
     * waveData is the timeline's waveform without the deleted piece.
     */
    public void deleteAudio(HAEAsset asset, CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        // Unlike setAssets, this does not rebuild the waveform from the source; the caller's
        // waveData is used as is.
        mAssets.remove(asset);
        mSelectIndex = -1;
        mWaveData = waveData;
        refresh();
        if (mDeleteListener != null) {
            mDeleteListener.onWaveformDelete(asset);
        }
    }

    public HAEAsset getSelectAudio() {
        // Bounds are checked as well, because release clears the pieces without resetting the
        // index.
        return mSelectIndex >= 0 && mSelectIndex < mAssets.size() ? mAssets.get(mSelectIndex) : null;
    }

    /**
     * How far time lies after the start of the piece under it.
     */
    public long getDiffer(long time) {
        int index = pieceIndexAt(time);
        // pieceIndexAt finds the piece, and the start WaveformView.pieceStart gives for it is
        // subtracted; a time outside every piece comes back unchanged.
        return index < 0 ? time : time - WaveformView.pieceStart(mAssets, index);
    }

    public void seekTime(long time) {
        // Clamped to the duration so the cursor stays inside the view.
        mCurrentTime = Math.max(0, Math.min(time, getDuration()));
        invalidate();
    }

    public void release() {
        mScrollerListener = null;
        mCutListener = null;
        mDeleteListener = null;
        mSourceData = new CopyOnWriteArrayList<>();
        mWaveData = new CopyOnWriteArrayList<>();
        mAssets.clear();
        mDrawData.clear();
    }

    /**
     * Piece bounds come from summed durations, treating pieces as laid end to end. Example:
     * durations 3000 and 2000, time 4000 gives index 1, and time 5000 gives -1.
     */
    private int pieceIndexAt(long time) {
        long start = 0;
        for (int i = 0; i < mAssets.size(); i++) {
            long end = start + mAssets.get(i).getDuration();
            if (time >= start && time < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    private long getDuration() {
        if (!mAssets.isEmpty()) {
            return WaveformView.pieceStart(mAssets, mAssets.size());
        }
        if (!mSourceData.isEmpty()) {
            // Before any pieces exist, the waveform length sets it, e.g. 500 windows of 20 ms give
            // 10000 ms.
            return mSourceData.size() * HuaweiAudioEditorHelper.WAVE_INTERVAL_MS;
        }
        return mAudioBean == null ? 0 : mAudioBean.getAudioTime();
    }

    private void refresh() {
        buildDrawData();
        // Re-clamps the cursor to a possibly shorter duration, which also requests a redraw.
        seekTime(mCurrentTime);
    }

    /**
     * One bar per BAR_STEP_DP: the loudest window of the timeline that falls under it.
     */
    private void buildDrawData() {
        mDrawData.clear();
        int width = getWidth();
        int size = mWaveData.size();
        // Before layout the width is 0; onSizeChanged builds the bars once the width is known.
        if (width <= 0 || size == 0) {
            return;
        }
        // A volume of 1 reaches 90% of the half height.
        float maxAmp = getHeight() / 2f * 0.9f;
        for (float x = 0; x < width; x += mBarStep) {
            // Example: width 300 px, 1500 windows and a 6 px step put the bar at x 6 over windows
            // 30 to 59.
            int from = (int) (x / width * size);
            // Each bar covers at least one window, even when windows are fewer than bars, and
            // never reaches past the end.
            int to = Math.max(from + 1, Math.min(size, (int) ((x + mBarStep) / width * size)));
            HAEAudioVolumeObject loudest = mWaveData.get(Math.min(from, size - 1));
            for (int i = from; i < to; i++) {
                if (mWaveData.get(i).getVolume() > loudest.getVolume()) {
                    loudest = mWaveData.get(i);
                }
            }
            // At least 1 px tall, so silent stretches still show a line.
            mDrawData.add(new WaveDrawData(x, Math.max(1, loudest.getVolume() * maxAmp), loudest));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildDrawData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long duration = getDuration();
        // Without a width or a duration no time can be mapped, so the default handling applies.
        if (getWidth() <= 0 || duration <= 0) {
            return super.onTouchEvent(event);
        }
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        // Example: a 300 px view with a duration of 10000 ms maps a touch at 75 px to 2500 ms.
        long time = (long) (x / getWidth() * duration);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                seekTime(time);
                if (mScrollerListener != null) {
                    mScrollerListener.onScroller(x, mCurrentTime, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                seekTime(time);
                if (mScrollerListener != null) {
                    mScrollerListener.onScroller(x, mCurrentTime, true);
                }
                // 分割后才能选中片段
                mSelectIndex = mAssets.size() > 1 ? pieceIndexAt(mCurrentTime) : -1;
                invalidate();
                // Lets click listeners and accessibility services see each completed tap.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float centerY = height / 2;
        long duration = getDuration();
        if (duration <= 0) {
            return;
        }
        for (int i = 0; i < mAssets.size(); i++) {
            // Each piece spans its share of the width, in list order.
            float left = WaveformView.pieceStart(mAssets, i) * width / duration;
            float right = left + mAssets.get(i).getDuration() * width / duration;
            // The selected piece is tinted; otherwise every other piece gets a faint background,
            // so neighbours can be told apart.
            if (i == mSelectIndex) {
                canvas.drawRect(left, 0, right, height, mSelectPaint);
            } else if (i % 2 == 0) {
                canvas.drawRect(left, 0, right, height, mPiecePaint);
            }
            // A split line marks each boundary between two pieces, not the left edge.
            if (i > 0) {
                canvas.drawLine(left, 0, left, height, mSplitPaint);
            }
        }
        for (WaveDrawData data : mDrawData) {
            canvas.drawLine(data.x, centerY - data.y, data.x, centerY + data.y, mWavePaint);
        }
        // The cursor uses the same time-to-x scale as the pieces.
        float cursorX = mCurrentTime * width / duration;
        canvas.drawLine(cursorX, 0, cursorX, height, mCursorPaint);
    }
}
