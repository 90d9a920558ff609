// Stand-in for the Kongzue DialogV3 library's BaseDialog (not served by any registry): wraps an AppCompat AlertDialog bound to an activity.
package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {
    protected final AppCompatActivity activity;
    protected AlertDialog dialog;
    protected DialogSettings.THEME theme;

    protected BaseDialog(AppCompatActivity activity, DialogSettings.THEME theme) {
        this.activity = activity;
        this.theme = theme;
    }

    protected AlertDialog.Builder newBuilder() {
        return new AlertDialog.Builder(activity, theme == DialogSettings.THEME.DARK
                ? androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                : androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
