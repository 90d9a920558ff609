/*
 * Holds the export settings the user picks (format, sample rate, bit rate and channel mode),
 * starting from defaults, and drives a ParameterDialog for editing them. Each row of that dialog
 * opens a bottom menu, and picking an item stores the value and writes it back to the dialog's
 * label. The menus cast the context to AppCompatActivity, so it must be one. The show*Dialog
 * methods write to the dialog field, so showParameterDialog must have run first. Sample and bit
 * rates are kept as the menu strings, including "0".
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.widget.ParameterDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 设置单位参数
 */
public class ParameterManager {

    //采样率
    private String mSampleRateData = "44100";
    //比特率
    private String mBitRateData = "192";
    //声道
    private int mSoundChannelData = SOUND_CHANNEL_ORIGINAL;
    //输出格式
    private String mFormat = "mp3";

    /**
     * Created on first use and kept, so the same dialog and its labels are reused on later opens.
     */
    private ParameterDialog dialog;

    /**
     * Also used as the host of every bottom menu, so it must be an AppCompatActivity.
     */
    private Context mContext;

    /**
     * 保持原声
     */
    public static final int SOUND_CHANNEL_ORIGINAL = 0;
    /**
     * 单声道
     */
    public static final int SOUND_CHANNEL_SINGLE = 1;
    /**
     * 双声道
     */
    public static final int SOUND_CHANNEL_STEREO = 2;

    public ParameterManager(Context context) {
        mContext = context;
    }

    /**
     * 获取通道数目
     *
     * @return
     */
    public int getSoundChannel() {
        return mSoundChannelData;
    }

    /**
     * 获取采样率
     *
     * @return
     */
    public String getSampleRate() {
        return mSampleRateData;
    }

    /**
     * 获取比特率
     *
     * @return
     */
    public String getBitRate() {
        return mBitRateData;
    }

    /**
     * 获取输出格式
     *
     * @return
     */
    public String getFormat() {
        return mFormat;
    }


    /**
     * Maps the stored mode to its localized label; any value outside the three constants yields an
     * empty string.
     */
    public String getChannelName() {
        String channel = "";
        switch (mSoundChannelData) {
            case ParameterManager.SOUND_CHANNEL_ORIGINAL:
                // 原声
                channel = mContext.getString(R.string.original);
                break;
            case ParameterManager.SOUND_CHANNEL_SINGLE:
                // 单声道
                channel = mContext.getString(R.string.single);
                break;
            case ParameterManager.SOUND_CHANNEL_STEREO:
                // 双声道
                channel = mContext.getString(R.string.stereo);
                break;
        }
        return channel;
    }



    public void showParameterDialog(final View.OnClickListener listener) {
        if (dialog == null) {
            dialog = new ParameterDialog(mContext);
        }
        // The listeners are set again on every call, so the OK button always uses the listener
        // from the latest call.
        dialog.show();
        dialog.setOkClickListener(view -> {
            // The dialog closes before the caller's listener runs, and the caller can then read
            // the chosen values through the getters.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });

        dialog.setFormatClickListener(view -> {
            showFormatDialog();
        });
        dialog.setSampleRateClickListener(view -> {
            showSampleRateDialog();
        });
        dialog.setBitRateClickListener(view -> {
            showBitRateDialog();
        });
        dialog.setChannelClickListener(view -> {
            showSoundChannelDialog();
        });
    }

    public void showFormatDialog() {
        // The chosen menu text is stored unchanged as the format, for example "flac".
        List<String> formatStrings = Arrays.asList("mp3", "flac", "aac", "wav", "m4a");
        TextInfo info = new TextInfo();
        info.setFontSize(17);
        BottomMenu.build((AppCompatActivity) mContext)
                .setTitle(mContext.getString(R.string.chose_format))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setMenuTextStringList(formatStrings)
                .setMenuTitleTextInfo(info)
                .setOnMenuItemClickListener((text, index) -> {
                    mFormat = text;
                    dialog.setFormat(mFormat);
                }).show();
    }

    public void showBitRateDialog() {
        // The picked text is stored as-is, so choosing "0" stores the string "0".
        List<String> bitRateStrings = Arrays.asList("0", "32", "96", "128", "160", "192", "224", "256", "320");
        TextInfo info = new TextInfo();
        info.setFontSize(17);
        BottomMenu.build((AppCompatActivity) mContext)
                .setTitle(mContext.getString(R.string.chose_bit_rate))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setMenuTextStringList(bitRateStrings)
                .setMenuTitleTextInfo(info)
                .setOnMenuItemClickListener((text, index) -> {
                    mBitRateData = text;
                    dialog.setBitRate(mBitRateData);
                }).show();
    }

    public void showSampleRateDialog() {
        List<String> sampleRateStrings = Arrays.asList("0", "8000", "11025", "22050", "32000", "44100", "48000");
        TextInfo info = new TextInfo();
        info.setFontSize(17);
        BottomMenu.build((AppCompatActivity) mContext)
                .setTitle(mContext.getString(R.string.chose_sample_rate))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setMenuTextStringList(sampleRateStrings)
                .setMenuTitleTextInfo(info)
                .setOnMenuItemClickListener((text, index) -> {
                    mSampleRateData = text;
                    dialog.setSampleRate(mSampleRateData);
                }).show();
    }

    public void showSoundChannelDialog() {
        // The menu lists stereo, single, original in that order, so the index maps to constants in
        // a different order, for example index 0 gives SOUND_CHANNEL_STEREO (2).
        BottomMenu.show((AppCompatActivity) mContext, new String[]{mContext.getString(R.string.stereo), mContext.getString(R.string.single), mContext.getString(R.string.original)}, (text, index) -> {
            switch (index) {
                case 0:
                    // 双声道
                    mSoundChannelData = SOUND_CHANNEL_STEREO;
                    break;
                case 1:
                    // 单声道
                    mSoundChannelData = SOUND_CHANNEL_SINGLE;
                    break;
                case 2:
                    // 原声
                    mSoundChannelData = SOUND_CHANNEL_ORIGINAL;
                    break;
            }
            // Refreshes the dialog's channel row with the label for the newly stored mode.
            dialog.setChannel(getChannelName());
        });
    }

}
