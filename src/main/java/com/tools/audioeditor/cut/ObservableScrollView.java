/*
 * Horizontal scroll view that reports each scroll change to one listener and adds whether a finger
 * was down at the time. onTouchEvent keeps that flag, and onScrollChanged hands it on. Scrolls
 * that happen after the finger lifts, such as a fling, therefore report false.
 */
package com.tools.audioeditor.cut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动的横向ScrollView（波形时间轴）
 */
public class ObservableScrollView extends HorizontalScrollView {
    private ScrollViewListener mScrollViewListener;
    private boolean isTouching = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up, cancel and any other action clear the flag, so it reflects only the last event this
        // view handled.
        isTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scroll changes are not reported.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy, isTouching);
        }
    }
}
