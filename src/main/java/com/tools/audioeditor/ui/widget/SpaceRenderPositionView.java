/*
 * Turns touches into a clamped position and draws it. onTouchEvent maps the finger to mX and mY
 * and invalidates, onDraw maps them back to pixels around the centre, and the getters let a caller
 * read the position after dragging.
 */
package com.tools.audioeditor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tools.audioeditor.R;

/**
 * 空间渲染的声源位置：听者在中心，拖动圆点设置声源位置。The horizontal axis gives x and the
 * vertical axis y (up is positive), each from -RANGE to RANGE; z stays at its initial value.
 */
public class SpaceRenderPositionView extends View {
    /**
     * Half the span of each axis: the view's edges map to -RANGE and RANGE.
     */
    private static final float RANGE = 2f;
    /**
     * Starts at x = 1, so the dot first sits halfway between the centre and the right edge.
     */
    private float mX = 1f;
    private float mY = 0f;
    private float mZ = 0f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpaceRenderPositionView(Context context) {
        this(context, null);
    }

    public SpaceRenderPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getOrientationX() {
        return mX;
    }

    public float getOrientationY() {
        return mY;
    }

    public float getOrientationZ() {
        return mZ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the size is zero and the divisions below would give infinity or NaN; a
        // disabled view leaves the touch to its parent.
        if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Clamping keeps a drag past the border at plus or minus RANGE.
        float px = Math.max(0, Math.min(getWidth(), event.getX()));
        float py = Math.max(0, Math.min(getHeight(), event.getY()));
        // Example on a 400 px wide view: px 300 gives (0.75 * 2 - 1) * 2 = 1.
        mX = (px / getWidth() * 2 - 1) * RANGE;
        // Flipped because screen y grows downward: py 0 gives 2, and the bottom edge gives -2.
        mY = (1 - py / getHeight() * 2) * RANGE;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over a drag that started here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the smaller side, but the dot is scaled per axis, so on a non-square
        // view it can reach the corners outside the circle.
        float radius = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, radius - 2, mPaint);
        canvas.drawLine(0, cy, getWidth(), cy, mPaint);
        canvas.drawLine(cx, 0, cx, getHeight(), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 8, mPaint);
        mPaint.setColor(getResources().getColor(R.color.color_27FCB5));
        // Inverse of the touch mapping: x = 1 puts the dot at 1.5 * cx, and y is subtracted so
        // positive values sit above the centre.
        canvas.drawCircle(cx + mX / RANGE * cx, cy - mY / RANGE * cy, radius / 10, mPaint);
    }
}
