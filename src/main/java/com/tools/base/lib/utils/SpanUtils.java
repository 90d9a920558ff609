package com.tools.base.lib.utils;

public class SpanUtils {

    /**
     * Click on a linked range of a text; receives the whole text.
     */
    public interface OnSpanClickListener {
        void onClick(CharSequence text);
    }
}
