/*
 * Shows a non-cancelable confirmation dialog from the dialog_need_vip layout, with a title, a
 * message and two buttons. onCreate inflates the layout and binds the four views. The setters
 * write straight into those views, so callers must run show() or create() first; the dialog's
 * onCreate runs only then, and before it the fields are null. show() also makes the window
 * background transparent, centres the dialog and sizes it to 80% of the screen width.
 */
package com.tools.base.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tools.base.lib.R;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;

public class NoticeNeedVipDialog extends AlertDialog {
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private TextView mTitle;
    private TextView mMsg;

    public NoticeNeedVipDialog(@NonNull Context context) {
        super(context);
    }

    public NoticeNeedVipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NoticeNeedVipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_vip);

        initView();
    }

    private void initView() {
        // With cancel disabled, back presses and taps outside leave the dialog open, so only the
        // listeners set on the two buttons can close it.
        setCancelable(false);

        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        mTitle = findViewById(R.id.title);
        mMsg = findViewById(R.id.msg);
        SelectorUtils.selectorBackground(R.color.color_24AD9D,R.color.color_27FCB5,R.color.white,R.color.white,5,mOkBtn);
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        mOkBtn.setOnClickListener(okClickListener);
    }
    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        mCancelBtn.setOnClickListener(cancelClickListener);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is 80% of the screen width, truncated to an int: a screen 1080 pixels wide
            // gives 864.
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
