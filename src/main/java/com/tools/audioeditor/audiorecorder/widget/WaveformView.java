/*
 * Collects amplitudes in an int list and paints them as vertical bars, newest at the right and
 * moving left. Nothing is drawn until showRecording is called. Each add, swap or clear invalidates
 * the view, and onDraw stops once the bars would pass the left edge.
 */
package com.tools.audioeditor.audiorecorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tools.audioeditor.audiorecorder.utils.IntArrayList;

/**
 * 录音页的波形：每个振幅画一根竖条，最新的在最右边，旧的向左移出
 */
public class WaveformView extends View {
    private static final float MAX_AMP = 32768f;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private final float mBarGap;
    private IntArrayList mRecordingData = new IntArrayList();
    private boolean mShowRecording = false;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Bars are 2 dp wide with a 1 dp gap, so each step is 3 dp.
        mBarWidth = 2 * density;
        mBarGap = density;
        mWavePaint.setColor(Color.WHITE);
        mWavePaint.setStrokeWidth(mBarWidth);
        mLinePaint.setColor(0x80FFFFFF);
        mLinePaint.setStrokeWidth(density);
    }

    public void showRecording() {
        mShowRecording = true;
        invalidate();
    }

    public void addRecordAmp(int amp) {
        mRecordingData.add(amp);
        invalidate();
    }

    public void setRecordingData(IntArrayList data) {
        // Keeps the given list itself, so later adds and clears change the caller's list too.
        mRecordingData = data;
        invalidate();
    }

    public void clearRecordingData() {
        mRecordingData.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowRecording) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY, getWidth(), centerY, mLinePaint);
        float step = mBarWidth + mBarGap;
        // Starts half a bar in so the newest bar's stroke fits inside the right edge.
        float x = getWidth() - mBarWidth / 2;
        for (int i = mRecordingData.size() - 1; i >= 0 && x >= 0; i--, x -= step) {
            // Scales the amplitude against 32768, caps it at the half height and keeps at least 1
            // px: amplitude 16384 in a 200 px tall view gives a half height of 50.
            float half = Math.max(1, Math.min(1f, mRecordingData.get(i) / MAX_AMP) * centerY);
            canvas.drawLine(x, centerY - half, x, centerY + half, mWavePaint);
        }
    }
}
