// Stand-in for the WeiXinRecorded module's ThumbnailView (not served by any registry): a frame over a thumbnail strip whose left and right borders are dragged to pick a range.
package com.zhaoss.weixinrecorded.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a white rectangular frame whose left and right borders follow the finger. A press picks
 * the nearer border, and each move clamps it inside the view and at least two border widths from
 * the other border. Each change redraws the frame and reports both positions in pixels to the
 * progress listener. The scroll listener hears every move and the end of each drag, and a resize
 * puts the borders back at the view's edges.
 */
public class ThumbnailView extends View {

    public interface OnProgressChangeListener {
        void onChange(float left, float right);
    }

    public interface OnScrollBorderListener {
        void OnScrollBorder(float leftInterval, float rightInterval);

        void onScrollStateChange();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private float left;
    private float right;
    // 0: none, 1: the left border, 2: the right border
    private int dragging;
    private OnProgressChangeListener progressListener;
    private OnScrollBorderListener scrollBorderListener;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(borderWidth);
    }

    public void setProgressListener(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        scrollBorderListener = listener;
    }

    /** Position of the left border in px from the view's left edge. */
    public float getLeftInterval() {
        return left;
    }

    /** Position of the right border in px from the view's left edge. */
    public float getRightInterval() {
        return right;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        left = 0;
        right = w;
        notifyChange();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderWidth / 2;
        canvas.drawLine(left + half, 0, left + half, getHeight(), paint);
        canvas.drawLine(right - half, 0, right - half, getHeight(), paint);
        canvas.drawLine(left, half, right, half, paint);
        canvas.drawLine(left, getHeight() - half, right, getHeight() - half, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(x - left) <= Math.abs(x - right) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The borders keep at least two border widths apart inside the view.
                if (dragging == 1) {
                    left = Math.max(0, Math.min(x, right - 2 * borderWidth));
                } else if (dragging == 2) {
                    right = Math.min(getWidth(), Math.max(x, left + 2 * borderWidth));
                }
                notifyChange();
                if (scrollBorderListener != null) {
                    scrollBorderListener.OnScrollBorder(left, right);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                if (scrollBorderListener != null) {
                    scrollBorderListener.onScrollStateChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyChange() {
        invalidate();
        if (progressListener != null) {
            progressListener.onChange(left, right);
        }
    }
}
