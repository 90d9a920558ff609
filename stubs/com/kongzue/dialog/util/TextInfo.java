// Stand-in for the Kongzue DialogV3 library's TextInfo (not served by any registry): text style of a dialog part (font size in sp).
package com.kongzue.dialog.util;

import android.util.TypedValue;
import android.widget.TextView;

public class TextInfo {
    private int fontSize = -1;

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public void apply(TextView textView) {
        if (textView != null && fontSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }
}
