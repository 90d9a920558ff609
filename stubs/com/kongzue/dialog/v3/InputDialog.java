// Stand-in for the Kongzue DialogV3 library's InputDialog (not served by any registry): a MessageDialog with a text field whose text goes to the OK listener.
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;

/**
 * Adds a single-line text field, prefilled with the input text and cursor at its end, above any
 * custom view; OK hands the field's text to the input listener, whose true result keeps the dialog
 * open, or else uses plain OK handling. Most overrides return this type for chaining.
 */
public class InputDialog extends MessageDialog {
    private String inputText;
    private EditText editText;
    private OnInputDialogButtonClickListener inputOkListener;

    private InputDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static InputDialog build(AppCompatActivity activity) {
        return new InputDialog(activity);
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    @Override
    public InputDialog setTitle(int titleResId) {
        super.setTitle(titleResId);
        return this;
    }

    @Override
    public InputDialog setMessage(int messageResId) {
        super.setMessage(messageResId);
        return this;
    }

    @Override
    public InputDialog setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public InputDialog setTheme(DialogSettings.THEME theme) {
        super.setTheme(theme);
        return this;
    }

    @Override
    public InputDialog setStyle(DialogSettings.STYLE style) {
        super.setStyle(style);
        return this;
    }

    @Override
    public InputDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public InputDialog setCustomView(View customView) {
        super.setCustomView(customView);
        return this;
    }

    public InputDialog setOkButton(int textResId, OnInputDialogButtonClickListener listener) {
        inputOkListener = listener;
        super.setOkButton(textResId);
        return this;
    }

    @Override
    public InputDialog setCancelButton(int textResId) {
        super.setCancelButton(textResId);
        return this;
    }

    @Override
    protected LinearLayout createBody() {
        editText = new EditText(activity);
        editText.setSingleLine(true);
        if (inputText != null) {
            editText.setText(inputText);
            editText.setSelection(inputText.length());
        }
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        body.setPadding(pad, 0, pad, 0);
        body.addView(editText);
        if (customView != null) {
            body.addView(customView);
        }
        return body;
    }

    @Override
    protected boolean onOkClick(View v) {
        if (inputOkListener != null) {
            return inputOkListener.onClick(this, v, editText.getText().toString());
        }
        return super.onOkClick(v);
    }

    @Override
    public InputDialog show() {
        super.show();
        return this;
    }
}
