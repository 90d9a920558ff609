/*
 * A reusable confirm dialog. The constructor inflates the layout, keeps references to its four
 * text views and styles the Ok button. Callers then fill in text and listeners and call show(). A
 * listener that should close the dialog has to call dismiss() itself. show() resizes the window
 * only after super.show().
 */
package com.tools.base.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tools.base.lib.R;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;

/**
 * Title, message, Cancel and Ok. The views exist from construction, so the setters may be called
 * before show(). Neither button closes the dialog by itself.
 */
public class UniversalDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mOkBtn;
    private final TextView mCancelBtn;

    public UniversalDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        mTitle = findViewById(R.id.title);
        mMessage = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        // Only the Ok button is styled through SelectorUtils; Cancel keeps whatever the layout
        // gives it.
        SelectorUtils.selectorBackground(R.color.color_24AD9D, R.color.color_27FCB5, R.color.white, R.color.white, 5, mOkBtn);
    }

    /**
     * With a String argument, this overload is picked over Dialog.setTitle(CharSequence). It
     * writes to the layout's title view rather than the window title, which FEATURE_NO_TITLE
     * hides.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setOkText(String text) {
        mOkBtn.setText(text);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        mOkBtn.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // 80% of the screen width, centred, as the other dialogs of this library.
            WindowManager.LayoutParams attributes = window.getAttributes();
            // For a screen 1080 px wide this gives 864 px; the cast drops any fraction. The height
            // is left as the window sets it.
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
