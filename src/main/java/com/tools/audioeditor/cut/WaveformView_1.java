package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 可标记剪切位置的波形视图。Marks are scroll offsets in pixels, which equal x on this view; two
 * marks in a row make one segment to delete.
 */
public class WaveformView_1 extends WaveformView_2 {
    private final List<Integer> mCutMarks = new ArrayList<>();
    private boolean isShowSelectArea = true;
    private final Paint mMarkPaint = new Paint();
    private final Paint mAreaPaint = new Paint();

    public WaveformView_1(Context context) {
        this(context, null);
    }

    public WaveformView_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setColor(Color.WHITE);
        mMarkPaint.setStrokeWidth(2);
        mAreaPaint.setColor(mWavePaint.getColor());
        mAreaPaint.setAlpha(80);
    }

    public void setCutPostion(int position) {
        mCutMarks.add(position);
        invalidate();
    }

    /**
     * Each pair of marks as {start, end}; a last unpaired mark is left out.
     */
    public List<float[]> getCutPostion() {
        List<float[]> list = new ArrayList<>();
        for (int i = 0; i + 1 < mCutMarks.size(); i += 2) {
            int a = mCutMarks.get(i);
            int b = mCutMarks.get(i + 1);
            if (a != b) {
                list.add(new float[]{Math.min(a, b), Math.max(a, b)});
            }
        }
        return list;
    }

    public void clearPosition() {
        mCutMarks.clear();
        invalidate();
    }

    public void showSelectArea(boolean show) {
        if (isShowSelectArea != show) {
            isShowSelectArea = show;
            invalidate();
        }
    }

    /**
     * The duration of the whole width in milliseconds, 0 before the sound file is set.
     */
    public int pixelsToMillisecsTotal() {
        return mSoundFile == null ? 0 : mSoundFile.getDurationMs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowSelectArea) {
            for (float[] area : getCutPostion()) {
                canvas.drawRect(area[0], mLineOffset, area[1], getHeight(), mAreaPaint);
            }
        }
        for (int mark : mCutMarks) {
            canvas.drawLine(mark, mLineOffset, mark, getHeight(), mMarkPaint);
        }
    }
}
