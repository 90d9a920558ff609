/*
 * Shows a centred warning dialog with a title, a message, and confirm, cancel and close controls.
 * Click listeners can be set before or after the dialog is created. Each setter stores its
 * listener and binds it at once if the view already exists, and initView binds any stored listener
 * when onCreate inflates the layout. show sizes the window after the base show has created it.
 */
package com.tools.audioeditor.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.base.lib.utils.ScreenUtils;

/**
 * 描述：退出警告Dialog
 **/
public class BackWarnDialog extends AlertDialog {

    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mCloseClickListener;
    private TextView mTitle, mMessageText, mOkBtn, mCancelBtn;
    private ImageView mClose;
    private String mTitleText, mMessage;


    public BackWarnDialog(Context context) {
        super(context);
    }

    public BackWarnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BackWarnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_warn);
        initView();
    }

    private void initView(){
        mTitle = findViewById(R.id.title);
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        mClose = findViewById(R.id.close);
        if (mOkClickListener != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
        if (mCancelClickListener != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
        if (mCloseClickListener != null){
            mClose.setOnClickListener(mCloseClickListener);
        }
    }

    public void setOkClickListener(View.OnClickListener mOkClickListener) {
        this.mOkClickListener = mOkClickListener;
        if (mOkBtn != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
    }
    public void setCancelClickListener(View.OnClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
    }

    public void setCloseClickListener(View.OnClickListener mCloseClickListener) {
        this.mCloseClickListener = mCloseClickListener;
        if (mClose != null){
            mClose.setOnClickListener(mCloseClickListener);
        }
    }

    /**
     * Unlike the listener setters, this writes to the view directly and keeps no copy of the text.
     * It therefore needs onCreate to have run, for example after show, or mTitle is still null.
     */
    public void setTitle(String title){
        mTitle.setText(title);
    }

    /**
     * Has the same precondition as setTitle, because mMessageText exists only after onCreate.
     */
    public void setMessage(String message){
        mMessageText.setText(message);
    }

    @Override
    public void show() {
        // The base show runs onCreate on first display, so the window and content exist before the
        // attributes below are changed.
        super.show();
        Window window = getWindow();
        if (window != null){
            // Removes the default window background so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80 percent of the screen width, truncated to an int; a 1080 px screen gives
            // 864 px.
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
