/*
 * Builds a borderless loading dialog. The Builder collects an optional message and two cancel
 * flags. create() inflates dialog_loading, fills or hides the message, and applies the flags to a
 * new LoadingDialog.
 */
package com.tools.audioeditor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tools.audioeditor.R;

/**
 * 加载中对话框，通过Builder创建
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both flags default to true, so the back key and taps outside close the dialog unless
         * they are turned off.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView msgText = view.findViewById(R.id.msg);
            // A null or empty message hides the text view entirely instead of leaving a blank
            // line.
            if (TextUtils.isEmpty(message)) {
                msgText.setVisibility(View.GONE);
            } else {
                msgText.setText(message);
            }
            LoadingDialog dialog = new LoadingDialog(context);
            // The title feature must be removed before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
