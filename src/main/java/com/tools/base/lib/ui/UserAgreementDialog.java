/*
 * Presents a non-cancelable consent dialog with two tappable, underlined links in its message text
 * and OK and cancel buttons. onCreate inflates dialog_private, and initView builds the linked
 * text. Each link reports to a listener field that is read only when the link is tapped, so those
 * two listeners can be set before or after show. The button setters write into views that are
 * bound in onCreate, so they need show() or create() to have run first. show() makes the window
 * background transparent, centres the dialog and sizes it to 80% of the screen width.
 */
package com.tools.base.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tools.base.lib.R;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SpanUtils;

public class UserAgreementDialog extends AlertDialog {
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private SpanUtils.OnSpanClickListener spanClickListener;
    private SpanUtils.OnSpanClickListener userAgreementClickListener;
    private TextView mMessageText;

    public UserAgreementDialog(@NonNull Context context) {
        super(context);
    }

    public UserAgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UserAgreementDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private);
        LogerUtils.d("dialog=================onCreate");

        initView();
    }

    private void initView() {
        // Back presses and taps outside do not dismiss the dialog; it closes only through whatever
        // the button listeners do.
        setCancelable(false);
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);


        // The links are fixed character offsets into the private_statement_message string: 84 to
        // 90 and 91 to 97, each six characters long, with the end excluded. If that text changes,
        // or a translation has a different length, the links land on other words. A string shorter
        // than 97 characters makes setSpan throw IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.private_statement_message));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                LogerUtils.d("点击了隐私政策=======================================");
                if (spanClickListener != null) {
                    // The listener receives the whole message text, not just the six characters
                    // that were tapped.
                    spanClickListener.onClick(spannableString);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文件颜色
                ds.setColor(getContext().getResources().getColor(R.color.color_27FCB5,null));
                // 显示下划线
                ds.setUnderlineText(true);
            }
        }, 84, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The second link, characters 91 to 97, reports to the user-agreement listener in
                // the same way the first link reports to the span listener.
                if (userAgreementClickListener != null) {
                    userAgreementClickListener.onClick(spannableString);
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文件颜色
                ds.setColor(getContext().getResources().getColor(R.color.color_27FCB5,null));
                // 显示下划线
                ds.setUnderlineText(true);
            }
        }, 91, 97, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageText.setText(spannableString);
        //设置点击跳转生效，否则点击无反应
        mMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        SelectorUtils.selectorBackground(R.color.color_24AD9D,R.color.color_27FCB5,R.color.white,R.color.white,5,mOkBtn);
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        mOkBtn.setOnClickListener(okClickListener);
    }
    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        mCancelBtn.setOnClickListener(cancelClickListener);
    }

    public void setOnSpanClickListener(SpanUtils.OnSpanClickListener listener) {
        this.spanClickListener = listener;
    }
    public void setOnUserAgreementClickListener(SpanUtils.OnSpanClickListener listener) {
        this.userAgreementClickListener = listener;
    }

    @Override
    public void show() {
        LogerUtils.d("dialog=================show");
        super.show();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
