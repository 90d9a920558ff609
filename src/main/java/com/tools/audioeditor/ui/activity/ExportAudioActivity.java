/*
 * Lets the user pick an output format, sample rate and file name, then exports the current audio
 * through the HuaweiAudioEditor singleton into the app's audio directory. A save click runs
 * exportAudio on an IO thread inside an Observable, while a non-cancelable progress dialog is
 * shown. The export callback posts to the UI thread to update the dialog's percentage and bar.
 * When the export finishes, it opens the new file in PlayMusicActivity, posts refresh events on
 * RxBus and closes this screen and AudioClipActivity. The format and rate fields are written by
 * the radio-group listeners and read only when an export is built.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioProperty;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.FinishCutEvent;
import com.tools.audioeditor.ui.viewmodel.ExportViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.app.ViewManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that collects export settings and starts the export; the view model type parameter is
 * supplied to the base lifecycle activity.
 */
public class ExportAudioActivity extends AbsLifecycleActivity<ExportViewModel> implements View.OnClickListener  {
    RadioGroup mFormatGroup;
    RadioGroup mRateGroup;
    RadioButton mFormatMp3;
    RadioButton mFormatWav;
    RadioButton mFormatFlac;
    RadioButton mRate44100;
    RadioButton mRate48000;
    EditText mAudioNameEditor;
    SeekBar mSeekBar;
    TextView mSaveBtn;
    /**
     * Null until showProgressDialog inflates the dialog layout; onCompileProgress checks mProgress
     * for null before touching either view.
     */
    private ProgressBar mCutProgressBar;
    private TextView mProgress;

    /**
     * Created in saveAudio's onSubscribe and dismissed from several paths: onNext, onError,
     * onComplete and the compile finish or fail callbacks.
     */
    private MessageDialog mProgressDialog;

    /**
     * File extension for the output path; the format listener always changes it together with
     * mAudioFormatId so the two stay in step.
     */
    private String mAudioFormat = "mp3";
    // encode format id passed to HAEAudioProperty (mp3)
    private int mAudioFormatId = 86017;
    /**
     * Sample rate in Hz, set from the rate group; the default matches the 44100 option.
     */
    private int mSampleRate = 44100;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_export;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, ExportAudioActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        loadManager.showSuccess();
        mSeekBar  = findViewById(R.id.seekBar);
        mSaveBtn  = findViewById(R.id.savebtn);
        mAudioNameEditor  = findViewById(R.id.editor);
        mFormatGroup  = findViewById(R.id.format_group);
        mRateGroup  = findViewById(R.id.rate_group);
        mFormatMp3  = findViewById(R.id.format_mp3);
        mFormatWav  = findViewById(R.id.format_wav);
        mFormatFlac  = findViewById(R.id.format_flac);
        mRate44100  = findViewById(R.id.rate_44100);
        mRate48000  = findViewById(R.id.rate_48000);
        findViewById(R.id.rate_44100).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 10, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);

        // Each branch sets the extension and the encoder id as a pair. An id matching no branch
        // leaves both at their previous values.
        mFormatGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.format_mp3) {
                mAudioFormat = "mp3";
                mAudioFormatId = 86017;
            } else if (checkedId == R.id.format_wav) {
                mAudioFormat = "wav";
                mAudioFormatId = 65536;
            } else if (checkedId == R.id.format_flac) {
                mAudioFormat = "flac";
                mAudioFormatId = 86028;
            }
        });
        mRateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rate_44100) {
                mSampleRate = 44100;
            } else if (checkedId == R.id.rate_48000) {
                mSampleRate = 48000;
            }
        });

        // The default name is built from the current time formatted by ConvertMp3Utils.getStrDate,
        // and the user may edit it before saving.
        String audioName = getString(R.string.audio_clip_, ConvertMp3Utils.getStrDate(System.currentTimeMillis()));
        mAudioNameEditor.setText(audioName);


        // On Android 15 and above, the navigation bar colour and window insets are set directly.
        // Below that, ImmersionBar handles the status bar and the fitting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            getWindow().setNavigationBarColor(getColor(com.tools.base.lib.R.color.black));
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }else {
            ImmersionBar.with(this).fitsSystemWindows(true, R.color.color_0f1426).statusBarDarkFont(false).init();
        }

    }

    /**
     * The progress TextView and ProgressBar are kept in fields so the export callback can reach
     * them after the dialog is shown.
     */
    public void showProgressDialog() {
        View progressDialogView = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = progressDialogView.findViewById(R.id.progress);
        mCutProgressBar = progressDialogView.findViewById(R.id.progressBar);
        progressDialogView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this).setTitle(R.string.saveing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false).setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(progressDialogView).setOkButton(R.string.cancel, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
        mProgressDialog.show();

    }

    private void saveAudio() {
        // exportAudio's return value is emitted as the only item, so onNext runs once exportAudio
        // returns; an exception it throws ends in onError.
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            emitter.onNext(exportAudio());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())                .subscribe(new Observer<Boolean>() {

                       // onSubscribe runs on the subscribing thread, here the main thread from
                       // onClick, before the IO work starts, so mProgressDialog exists before any
                       // callback dismisses it.
                       @Override
                       public void onSubscribe(Disposable disposable) {
                           showProgressDialog();
                       }

                       @Override
                       public void onNext(Boolean b) {
                           LogerUtils.d("onNext================================");
                           // exportAudio returns true on every path, including the validation
                           // failures, so this dismisses the dialog whenever the call returns.
                           mProgressDialog.doDismiss();
                       }

                       @Override
                       public void onError(Throwable e) {
                           mProgressDialog.doDismiss();
                           e.printStackTrace();
                           LogerUtils.d("保存失败=================onError===============" + e.getStackTrace());
                           ToastUtils.showLong(mContext, R.string.save_fail);
                       }

                       @Override
                       public void onComplete() {
                           mProgressDialog.doDismiss();
                           LogerUtils.d("onComplete================================" );
                       }
                   }
                );
    }


    /**
     * The name is rejected, with a centred toast and no export, when it is empty, when
     * FileUtils.correctNameWithoutSuff refuses it, or when the target file already exists. For
     * example, the name "clip" with mp3 selected gives <audio path>/clip.mp3. Otherwise it
     * registers the callback and starts the export with the chosen format, rate and two channels.
     */
    private boolean exportAudio() {
        String name = mAudioNameEditor.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        if (!FileUtils.correctNameWithoutSuff(name)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        File file = new File(SDCardUtils.getAduioPath() + "/" + name + "." + mAudioFormat);
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
            return true;
        }
        // Each callback method does its work in runOnUiThread because it touches views and
        // dialogs.
        HuaweiAudioEditor.ExportAudioCallback callback = new HuaweiAudioEditor.ExportAudioCallback() {
            @Override
            public void onCompileProgress(long progress, long max) {
                runOnUiThread(() -> {
                    // The max > 0 check avoids dividing by zero. The percentage uses long integer
                    // maths, so progress 250 of max 1000 shows "25%".
                    if(mProgress != null && max > 0){
                        mProgress.setText(progress * 100 / max + "%");
                        // The longs are cast to int for the ProgressBar; the bar's max follows the
                        // value reported by the SDK.
                        mCutProgressBar.setMax((int)max);
                        mCutProgressBar.setProgress((int)progress);
                    }
                });
            }

            @Override
            public void onCompileFinished() {
                runOnUiThread(() -> {
                    mProgressDialog.doDismiss();
                    // The exported file is wrapped in an AudioBean and handed to the player as a
                    // one-item playlist that is also the selected item.
                    AudioBean newBean = AudioBeanUtils.createAudioBean(file, true);
                    List<AudioBean> audioBeans = new ArrayList<>();
                    audioBeans.add(newBean);
                    PlayMusicActivity.start(mContext, audioBeans, newBean, false );
                    // The "get_audio_list" string event lets RxBus subscribers reload their audio
                    // lists so the new file appears.
                    RxBus.getDefault().post("get_audio_list");
                    LogerUtils.d("保存成功=========================================================" + file.getAbsolutePath());

                    SettingUtils.addUseCount();

                    // saveSuccess comes last, so it closes this screen after the player has been
                    // started.
                    saveSuccess();
                });
            }

            @Override
            public void onCompileFailed(int errorcode, String msg) {
                runOnUiThread(() -> {
                    LogerUtils.d("保存失败===================errCode=============" + errorcode + ", errorMsg=====" + msg);
                    mProgressDialog.doDismiss();
                    ToastUtils.showLong(mContext, R.string.save_fail);
                });
            }
        };
        // The callback is set on the shared editor instance before exportAudio, so progress and
        // finish events come here.
        HuaweiAudioEditor.getInstance().setExportAudioCallback(callback);
        HAEAudioProperty property = new HAEAudioProperty();
        property.setEncodeFormat(mAudioFormatId);
        property.setSampleRate(mSampleRate);
        property.setChannels(2);
        HuaweiAudioEditor.getInstance().exportAudio(property, file.getAbsolutePath());
        return true;
    }


    /**
     * Closes this screen, asks ViewManager to close AudioClipActivity, and posts FinishCutEvent
     * for other subscribers.
     */
    private void saveSuccess() {
        ToastUtils.showLong(mContext, "已保存");
        finish();
        ViewManager.getInstance().finishActivity(AudioClipActivity.class);
        RxBus.getDefault().post(new FinishCutEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the screen; the save button logs the chosen format and rate and
        // starts saveAudio.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.savebtn) {
            LogerUtils.d("mAudioFormat====================" + mAudioFormat + ", mSampleRate=========" + mSampleRate);
            saveAudio();
        }
    }
}
