/*
 * Looks up string resources through the application instance so callers need no Context.
 */
package com.tools.audioeditor.utils;

import androidx.annotation.StringRes;

import com.tools.audioeditor.app.AppApplication;

public class StringUtils {

    public static String getString(@StringRes int resId) {
        return AppApplication.getInstance().getString(resId);
    }
}
