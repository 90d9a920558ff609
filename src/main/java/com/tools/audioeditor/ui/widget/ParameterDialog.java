/*
 * Shows the export settings dialog, with rows for format, sample rate, bit rate and channel, and a
 * confirm button. The dialog only displays values and relays clicks: the caller supplies each
 * row's text and click listener. The caller must also dismiss it, since nothing here closes it and
 * it is made non-cancelable. All setters write directly to views found in initView, so they work
 * only after onCreate, which the first show triggers.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;

/**
 * 描述：导出格式设置Dialog
 **/
public class ParameterDialog extends AlertDialog {

    private TextView mOkBtn, mFormatText, mSampleRateText, mBitRateText, mChannelText;
    private FrameLayout mFormatLayout, mSampleRateLayout, mBitRateLayout, mChannelLayout;

    public ParameterDialog(Context context) {
        super(context);
    }

    public ParameterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ParameterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_parameter);
        initView();
    }

    private void initView() {
        // Set here in onCreate, so it overrides any cancelable flag passed to the protected
        // constructor; back press and outside taps never dismiss this dialog.
        setCancelable(false);
        mOkBtn = findViewById(R.id.ok);
        // Builds the OK button's background at runtime from colour resources instead of a drawable
        // resource.
        SelectorUtils.selectorBackground(R.color.color_24AD9D, R.color.color_27FCB5,
                R.color.white, R.color.white, 5, mOkBtn);
        // Click listeners go on the whole row layouts, while the text setters target the value
        // labels inside those rows.
        mFormatLayout = findViewById(R.id.outputlayout);
        mSampleRateLayout = findViewById(R.id.sampleratelayout);
        mBitRateLayout = findViewById(R.id.bitratelayout);
        mChannelLayout = findViewById(R.id.soundchannellayout);
        mFormatText = findViewById(R.id.outputtype);
        mSampleRateText = findViewById(R.id.samplerate);
        mBitRateText = findViewById(R.id.bitrate);
        mChannelText = findViewById(R.id.soundchannel);
    }

    /**
     * Replaces the label text only and keeps no copy of the value, so the caller holds the chosen
     * settings.
     */
    public void setFormat(String format){
        mFormatText.setText(format);
    }

    public void setSampleRate(String sampleRate){
        mSampleRateText.setText(sampleRate);
    }

    public void setBitRate(String bitRate){
        mBitRateText.setText(bitRate);
    }

    public void setChannel(String channel){
        mChannelText.setText(channel);
    }

    public void setFormatClickListener(View.OnClickListener listener){
        mFormatLayout.setOnClickListener(listener);
    }

    public void setSampleRateClickListener(View.OnClickListener listener){
        mSampleRateLayout.setOnClickListener(listener);
    }

    public void setBitRateClickListener(View.OnClickListener listener){
        mBitRateLayout.setOnClickListener(listener);
    }

    public void setChannelClickListener(View.OnClickListener listener){
        mChannelLayout.setOnClickListener(listener);
    }

    public void setOkClickListener(View.OnClickListener listener){
        mOkBtn.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Writes a debug log on every show, including repeat shows of the same instance.
        LogerUtils.d("dialog=================show");
        super.show();
        Window window = getWindow();
        if (window != null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sized like the other dialogs in this package: 80 percent of the screen width,
            // centred. For example, a 720 px screen gives 576 px.
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

}
