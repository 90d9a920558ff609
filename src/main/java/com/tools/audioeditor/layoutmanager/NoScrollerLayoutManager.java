/*
 * A grid layout manager that reports it cannot scroll vertically, so vertical gestures go to the
 * enclosing scrolling view while spanCount still sets the number of columns.
 */
package com.tools.audioeditor.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 不能竖直滚动的网格布局，列表放在外层滚动控件里时使用
 */
public class NoScrollerLayoutManager extends GridLayoutManager {

    public NoScrollerLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
