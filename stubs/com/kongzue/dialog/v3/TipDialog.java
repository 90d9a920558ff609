// Stand-in for the Kongzue DialogV3 library's TipDialog (not served by any registry): replaces the wait dialog with a short tip that closes itself.
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class TipDialog extends BaseDialog {
    public enum TYPE { SUCCESS, WARNING, ERROR }

    private static final long SHOW_TIME_MS = 1500;
    private OnDismissListener onDismissListener;

    private TipDialog(AppCompatActivity activity) {
        super(activity, DialogSettings.tipTheme);
    }

    public static TipDialog show(AppCompatActivity activity, String message, TYPE type) {
        WaitDialog.dismiss();
        TipDialog tipDialog = new TipDialog(activity);
        // The three tip types show platform drawables here, unlike DialogV3, which draws the tip
        // with its own icons and layout.
        int icon = type == TYPE.SUCCESS ? android.R.drawable.checkbox_on_background
                : type == TYPE.WARNING ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_delete;
        tipDialog.dialog = tipDialog.newBuilder().setIcon(icon).setTitle(message).show();
        tipDialog.dialog.setOnDismissListener(d -> {
            if (tipDialog.onDismissListener != null) {
                tipDialog.onDismissListener.onDismiss();
            }
        });
        tipDialog.dialog.getWindow().getDecorView().postDelayed(tipDialog::doDismiss, SHOW_TIME_MS);
        return tipDialog;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
