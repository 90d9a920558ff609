// Stand-in for the Kongzue DialogV3 library's OnInputDialogButtonClickListener (not served by any registry): gets the typed text; returning true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
