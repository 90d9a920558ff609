/*
 * Draws the edited timeline as a scrolling waveform under a fixed center cursor, with a seconds
 * ruler along the top. The whole-file samples in mSourceData are cut into mWaveData by each
 * piece's trim window, and that happens again whenever the data or the pieces change. Every change
 * goes through rebuild, which re-clamps mCurrentTime to the new length and redraws. Dragging and
 * the 100 ms step methods all go through moveTo, which reports the clamped time to the listener.
 * Time maps to pixels at mBarWidth per WAVE_INTERVAL_MS, so each sample gets one bar slot.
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
import com.tools.audioeditor.utils.DurationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The zoomed waveform of the edited timeline. The cursor stays in the middle and the waveform scrolls under it;
 * dragging it reports the new time to the scroll listener. Pieces are told apart by their shading and a line
 * where one ends and the next begins.
 */
public class WaveformView extends View {
    /**
     * Called when the user moves the time: position is the view's x offset of that time, onStartPlay is true
     * for moves the user makes.
     */
    public interface OnWaveformScrollerListener {
        void onScroller(float position, long time, boolean onStartPlay);
    }

    /**
     * Step used by addOneHundredMs and reduceOneHundredMs.
     */
    private static final long STEP_MS = 100;
    /**
     * Horizontal space per wave sample in dp, which sets the zoom: one sample interval takes this
     * many dp.
     */
    private static final float BAR_WIDTH_DP = 2;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPiecePaint = new Paint();
    private final Paint mSplitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar slot in pixels; for example, a density of 3 gives 6 px per sample interval.
     */
    private final float mBarWidth;
    /**
     * Samples of the whole source file, one per WAVE_INTERVAL_MS; sample i starts at i times that
     * interval.
     */
    private CopyOnWriteArrayList<HAEAudioVolumeObject> mSourceData = new CopyOnWriteArrayList<>();
    /**
     * The timeline as shown: the samples of each piece's window, laid end to end in piece order.
     */
    private CopyOnWriteArrayList<HAEAudioVolumeObject> mWaveData = new CopyOnWriteArrayList<>();
    /**
     * Pieces in timeline order; a piece's start is the sum of the durations before it.
     */
    private final List<HAEAsset> mAssets = new ArrayList<>();
    private AudioBean mAudioBean;
    /**
     * Kept within 0 and getDuration() by seekTime.
     */
    private long mCurrentTime;
    /**
     * Touch x and time at ACTION_DOWN; each move is measured from these, so offsets do not add up
     * across events.
     */
    private float mDownX;
    private long mDownTime;
    private OnWaveformScrollerListener mScrollerListener;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBarWidth = BAR_WIDTH_DP * density;
        mWavePaint.setColor(Color.parseColor("#27FCB5"));
        // A stroke 0.6 of the slot width leaves a gap between neighbouring bars.
        mWavePaint.setStrokeWidth(mBarWidth * 0.6f);
        mPiecePaint.setColor(Color.parseColor("#1AFFFFFF"));
        mSplitPaint.setColor(Color.parseColor("#FFC107"));
        mSplitPaint.setStrokeWidth(density);
        mCursorPaint.setColor(Color.WHITE);
        mCursorPaint.setStrokeWidth(density * 1.5f);
        mTextPaint.setColor(Color.parseColor("#99FFFFFF"));
        // Text size also sets the ruler strip height in onDraw (1.8 times this).
        mTextPaint.setTextSize(10 * density);
    }

    public void setWaveformOnScrollerListener(OnWaveformScrollerListener listener) {
        this.mScrollerListener = listener;
    }

    /**
     * Its duration stands for the timeline's until the waveform is decoded.
     */
    public void setAudioBean(AudioBean audioBean) {
        this.mAudioBean = audioBean;
        invalidate();
    }

    /**
     * The waveform of the whole source file; the pieces shown are cut out of it.
     */
    public void setWaveData(CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        // Keeps the caller's list itself, then rebuilds the shown timeline from it.
        this.mSourceData = waveData;
        rebuild();
    }

    /**
     * The waveform of the timeline as shown: the pieces' windows one after another.
     */
    public CopyOnWriteArrayList<HAEAudioVolumeObject> getWaveData() {
        return mWaveData;
    }

    /**
     * Shows the given pieces, e.g. after an undo or redo.
     */
    public void setAssets(List<HAEAsset> assets) {
        // Null or empty input leaves no pieces, so buildWaveData shows the whole source.
        mAssets.clear();
        if (assets != null) {
            mAssets.addAll(assets);
        }
        rebuild();
    }

    public void cutAudio(long time, List<HAEAsset> assets) {
        setAssets(assets);
    }

    public void deleteAudio(HAEAsset asset) {
        // rebuild re-clamps the cursor, since the timeline may now be shorter than the current
        // time.
        mAssets.remove(asset);
        rebuild();
    }

    public void seekTime(long time) {
        // Clamps to the timeline, e.g. with a duration of 5000 ms, 5100 becomes 5000 and -100
        // becomes 0; a duration of 0 pins the time at 0.
        mCurrentTime = Math.max(0, Math.min(time, getDuration()));
        invalidate();
    }

    public void addOneHundredMs() {
        moveTo(mCurrentTime + STEP_MS);
    }

    public void reduceOneHundredMs() {
        moveTo(mCurrentTime - STEP_MS);
    }

    private void moveTo(long time) {
        seekTime(time);
        if (mScrollerListener != null) {
            // The cursor is always at the view's center, so that is the position reported,
            // together with the clamped time.
            mScrollerListener.onScroller(getWidth() / 2f, mCurrentTime, true);
        }
    }

    public void release() {
        mScrollerListener = null;
        // Replaces the lists rather than clearing them, so the caller's source list and any list
        // returned earlier by getWaveData keep their contents.
        mSourceData = new CopyOnWriteArrayList<>();
        mWaveData = new CopyOnWriteArrayList<>();
        mAssets.clear();
    }

    private void rebuild() {
        mWaveData = buildWaveData(mSourceData, mAssets);
        // Re-clamps the cursor to the new length and, through seekTime, triggers a redraw.
        seekTime(mCurrentTime);
    }

    private long getDuration() {
        // Length comes from the pieces first, then from the number of source samples, then from
        // the AudioBean, else 0.
        if (!mAssets.isEmpty()) {
            return pieceStart(mAssets, mAssets.size());
        }
        if (!mSourceData.isEmpty()) {
            return mSourceData.size() * HuaweiAudioEditorHelper.WAVE_INTERVAL_MS;
        }
        return mAudioBean == null ? 0 : mAudioBean.getAudioTime();
    }

    /**
     * The windows of each piece (its source range), in timeline order. No pieces means the whole source.
     */
    static CopyOnWriteArrayList<HAEAudioVolumeObject> buildWaveData(List<HAEAudioVolumeObject> source, List<HAEAsset> assets) {
        if (assets.isEmpty()) {
            return new CopyOnWriteArrayList<>(source);
        }
        List<HAEAudioVolumeObject> data = new ArrayList<>();
        long interval = HuaweiAudioEditorHelper.WAVE_INTERVAL_MS;
        for (HAEAsset asset : assets) {
            // Sample indexes of the piece's window are rounded and capped at the source size, e.g.
            // a piece trimmed in at 10 intervals and lasting 5 intervals takes samples 10 to 14.
            int from = (int) Math.min(source.size(), Math.round((double) asset.getTrimIn() / interval));
            int to = (int) Math.min(source.size(), Math.round((double) (asset.getTrimIn() + asset.getDuration()) / interval));
            // Math.max keeps the range from being reversed, so a window past the end of the source
            // adds no samples.
            data.addAll(source.subList(from, Math.max(from, to)));
        }
        // Pieces are gathered in a plain list and copied once at the end, instead of copying the
        // CopyOnWriteArrayList on every add.
        return new CopyOnWriteArrayList<>(data);
    }

    /**
     * Timeline start of the piece at index: the lengths of the pieces before it.
     */
    static long pieceStart(List<HAEAsset> assets, int index) {
        long start = 0;
        // With index equal to the number of pieces, this gives the total timeline length used by
        // getDuration.
        for (int i = 0; i < index; i++) {
            start += assets.get(i).getDuration();
        }
        return start;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pxPerMs = mBarWidth / HuaweiAudioEditorHelper.WAVE_INTERVAL_MS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Asks the parent not to take over the gesture, so a scrolling container does not
                // steal the drag.
                mDownTime = mCurrentTime;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true for DOWN is what makes MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The waveform follows the finger, so dragging right by dx pixels moves the time
                // back by dx divided by pxPerMs milliseconds.
                moveTo(mDownTime - Math.round((event.getX() - mDownX) / pxPerMs));
                return true;
            case MotionEvent.ACTION_UP:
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
        float centerX = width / 2;
        // The ruler strip takes the top; waves are centered in the rest and reach at most 90% of
        // its half height.
        float rulerHeight = mTextPaint.getTextSize() * 1.8f;
        float centerY = (rulerHeight + height) / 2;
        float maxAmp = (height - rulerHeight) / 2 * 0.9f;
        long interval = HuaweiAudioEditorHelper.WAVE_INTERVAL_MS;
        float pxPerMs = mBarWidth / interval;
        // Times at the left and right edges; the left one goes negative near the start of the
        // timeline.
        long startTime = mCurrentTime - (long) (centerX / pxPerMs);
        long endTime = mCurrentTime + (long) ((width - centerX) / pxPerMs);

        // 片段底色交替，分割处画线
        for (int i = 0; i < mAssets.size(); i++) {
            float left = centerX + (pieceStart(mAssets, i) - mCurrentTime) * pxPerMs;
            float right = left + mAssets.get(i).getDuration() * pxPerMs;
            // Only even-index pieces are shaded, so neighbouring pieces alternate between shaded
            // and plain.
            if (i % 2 == 0) {
                canvas.drawRect(left, rulerHeight, right, height, mPiecePaint);
            }
            // The first piece starts the timeline, so it has no split line.
            if (i > 0) {
                canvas.drawLine(left, rulerHeight, left, height, mSplitPaint);
            }
        }

        int from = (int) Math.max(0, startTime / interval);
        // Draws from the first visible sample through one past the last, so a bar cut by the right
        // edge still appears; with no samples, to is -1 and nothing is drawn.
        int to = (int) Math.min(mWaveData.size() - 1, endTime / interval + 1);
        for (int i = from; i <= to; i++) {
            float x = centerX + (i * interval - mCurrentTime) * pxPerMs;
            // At least 1 px, so silent samples still show as a thin line.
            float amp = Math.max(1, mWaveData.get(i).getVolume() * maxAmp);
            canvas.drawLine(x, centerY - amp, x, centerY + amp, mWavePaint);
        }

        long duration = getDuration();
        // One tick and label per whole second from the left edge up to the right edge or the
        // timeline end, whichever comes first.
        for (long second = Math.max(0, startTime / 1000); second * 1000 <= Math.min(endTime, duration); second++) {
            float x = centerX + (second * 1000 - mCurrentTime) * pxPerMs;
            canvas.drawLine(x, rulerHeight * 0.7f, x, rulerHeight, mTextPaint);
            // The label's baseline is one text size down, inside the ruler strip, 2 px right of
            // its tick.
            canvas.drawText(DurationUtils.formatTimeWithSecond(second * 1000), x + 2, mTextPaint.getTextSize(), mTextPaint);
        }

        // Drawn last so the cursor sits on top of the pieces and the waves.
        canvas.drawLine(centerX, 0, centerX, height, mCursorPaint);
    }
}
