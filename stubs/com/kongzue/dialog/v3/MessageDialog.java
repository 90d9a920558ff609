// Stand-in for the Kongzue DialogV3 library's MessageDialog (not served by any registry): an AlertDialog with title, message, custom view and up to three buttons; a listener returning true keeps it open.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

/**
 * Gathers title, message, custom view, background colour and up to three button labels through
 * chained setters; show then builds an AppCompat AlertDialog from them, puts createBody's view
 * below the message and applies the colour and message text size. A click dismisses the dialog
 * unless onOkClick, for OK, or the button's own listener returns true, so a button with no
 * listener closes it.
 */
public class MessageDialog extends BaseDialog {
    protected CharSequence title;
    protected CharSequence message;
    protected View customView;
    protected boolean cancelable = true;
    protected Integer backgroundColor;
    protected TextInfo messageTextInfo;
    protected CharSequence okText, cancelText, otherText;
    protected OnDialogButtonClickListener okListener, cancelListener, otherListener;

    protected MessageDialog(AppCompatActivity activity) {
        super(activity, DialogSettings.theme);
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public MessageDialog setTitle(int titleResId) {
        title = activity.getString(titleResId);
        return this;
    }

    public MessageDialog setMessage(int messageResId) {
        message = activity.getString(messageResId);
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        return this;
    }

    public MessageDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public MessageDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public MessageDialog setMessageTextInfo(TextInfo textInfo) {
        messageTextInfo = textInfo;
        return this;
    }

    // AlertDialog lays out its own button bar.
    public MessageDialog setButtonOrientation(int orientation) {
        return this;
    }

    public MessageDialog setOkButton(int textResId) {
        okText = activity.getString(textResId);
        return this;
    }

    public MessageDialog setOkButton(int textResId, OnDialogButtonClickListener listener) {
        okListener = listener;
        return setOkButton(textResId);
    }

    public MessageDialog setCancelButton(int textResId) {
        cancelText = activity.getString(textResId);
        return this;
    }

    public MessageDialog setCancelButton(int textResId, OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return setCancelButton(textResId);
    }

    public MessageDialog setOtherButton(int textResId) {
        otherText = activity.getString(textResId);
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        otherListener = listener;
        return this;
    }

    /** The dialog body below the message: the custom view, if any. */
    protected LinearLayout createBody() {
        if (customView == null) {
            return null;
        }
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(customView);
        return body;
    }

    protected boolean onOkClick(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    public MessageDialog show() {
        AlertDialog.Builder builder = newBuilder().setTitle(title).setMessage(message).setCancelable(cancelable);
        LinearLayout body = createBody();
        if (body != null) {
            builder.setView(body);
        }
        if (okText != null) builder.setPositiveButton(okText, null);
        if (cancelText != null) builder.setNegativeButton(cancelText, null);
        if (otherText != null) builder.setNeutralButton(otherText, null);
        dialog = builder.show();
        if (backgroundColor != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        if (messageTextInfo != null) {
            messageTextInfo.apply((TextView) dialog.findViewById(android.R.id.message));
        }
        // Bound after showing because getButton gives null before then, and AlertDialog's own
        // handler would dismiss on any click whatever the listener returns.
        bindButton(DialogInterface.BUTTON_POSITIVE, null);
        bindButton(DialogInterface.BUTTON_NEGATIVE, cancelListener);
        bindButton(DialogInterface.BUTTON_NEUTRAL, otherListener);
        return this;
    }

    // The click closes the dialog unless its listener returns true.
    private void bindButton(int which, OnDialogButtonClickListener listener) {
        Button button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(v -> {
                boolean keep = which == DialogInterface.BUTTON_POSITIVE ? onOkClick(v)
                        : listener != null && listener.onClick(this, v);
                if (!keep) {
                    doDismiss();
                }
            });
        }
    }
}
