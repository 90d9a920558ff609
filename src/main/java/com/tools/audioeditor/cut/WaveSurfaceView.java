/*
 * Paints a single horizontal line centred in the area below a top offset. It draws once each time
 * the surface size changes and does not redraw between those calls.
 */
package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tools.audioeditor.R;

/**
 * 波形加载前显示的中线
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private int mLineOffset;
    private final Paint mPaint = new Paint();

    public WaveSurfaceView(Context context) {
        this(context, null);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.color_27FCB5));
        mPaint.setStrokeWidth(2);
        getHolder().addCallback(this);
    }

    /**
     * Takes effect only at the next surfaceChanged, since nothing here redraws.
     */
    public void setLine_off(int lineOffset) {
        mLineOffset = lineOffset;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null when the surface is not ready, in which case drawing is
        // skipped.
        if (canvas == null) {
            return;
        }
        // Clears to transparent first, so a line drawn earlier at another height does not remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Offset 40 and height 240 put the line at 40 + 100 = 140.
        float y = mLineOffset + (height - mLineOffset) / 2f;
        canvas.drawLine(0, y, width, y, mPaint);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
