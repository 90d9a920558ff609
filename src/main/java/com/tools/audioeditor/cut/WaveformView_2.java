/*
 * Draws a waveform stretched over the view's full width beneath a top offset. setSoundFile stores
 * the decoded levels. recomputeHeights turns them into heights from 0 to 1 and sets the stroke
 * width. onDraw then maps each pixel column to a frame, and it draws the midline even before any
 * heights exist.
 */
package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tools.audioeditor.R;

/**
 * 波形视图：整个宽度对应整段音频，波形画在line offset以下的区域
 */
public class WaveformView_2 extends View {
    protected SoundFile mSoundFile;
    protected float[] mHeights;//每帧的相对高度 0~1
    protected int mLineOffset;
    protected final Paint mWavePaint = new Paint();
    private final Rect mClip = new Rect();

    public WaveformView_2(Context context) {
        this(context, null);
    }

    public WaveformView_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setAntiAlias(false);
        mWavePaint.setColor(getResources().getColor(R.color.color_27FCB5));
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        // Heights from an earlier file are dropped, so only the midline shows until
        // recomputeHeights runs.
        mHeights = null;
    }

    /**
     * Scales the frame gains against the loudest frame; density sets the line width.
     */
    public void recomputeHeights(float density) {
        if (mSoundFile == null) {
            return;
        }
        int[] gains = mSoundFile.getFrameGains();
        // Starting at 1 keeps the division defined when every frame is silent; in that case all
        // heights are 0.
        int max = 1;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        mHeights = new float[gains.length];
        for (int i = 0; i < gains.length; i++) {
            mHeights[i] = (float) gains[i] / max;
        }
        mWavePaint.setStrokeWidth(density);
        invalidate();
    }

    public void setLine_offset(int lineOffset) {
        mLineOffset = lineOffset;
        invalidate();
    }

    protected float getCenterY() {
        return mLineOffset + (getHeight() - mLineOffset) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getCenterY();
        canvas.drawLine(0, centerY, width, centerY, mWavePaint);
        // Nothing more to draw before heights exist, for a file with no frames, or at zero width.
        if (mHeights == null || mHeights.length == 0 || width == 0) {
            return;
        }
        // Half the height of the area below the offset, which is the tallest a bar can reach on
        // each side of the centre.
        float half = (getHeight() - mLineOffset) / 2f;
        // Only the visible part of a long timeline is drawn.
        canvas.getClipBounds(mClip);
        // One bar per stroke width; Paint's default stroke width of 0 still gives a step of 1.
        int step = Math.max(1, (int) mWavePaint.getStrokeWidth());
        for (int x = Math.max(0, mClip.left); x < Math.min(width, mClip.right); x += step) {
            // Long arithmetic keeps x times the frame count from overflowing. Width 1000 with 50
            // frames sends x 500 to frame 25, and because x stays below the width the index stays
            // in range.
            float h = mHeights[(int) ((long) x * mHeights.length / width)] * half;
            canvas.drawLine(x, centerY - h, x, centerY + h, mWavePaint);
        }
    }
}
