package com.tools.audioeditor.cut;

public interface ScrollViewListener {

    /**
     * isUser is true while the scroll comes from the user's finger.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy, boolean isUser);
}
