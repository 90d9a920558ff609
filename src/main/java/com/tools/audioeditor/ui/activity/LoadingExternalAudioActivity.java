/*
 * Opens audio that another app hands over through a VIEW intent with an audio MIME type. loadData
 * copies the content into the app's audio directory on the io scheduler via loadAudio. loadFinish
 * then runs on the main thread and opens PlayMusicActivity with the resulting AudioBean or, on
 * failure, toasts and opens MainActivity. Both outcomes post "get_audio_list" on RxBus and finish
 * this screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LoadingExternalAudioActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadingExternalAudioActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Any other action or type starts no load, so the screen stays open with its layout only.
        if (TextUtils.equals(Intent.ACTION_VIEW, action) && type != null && type.startsWith("audio/")) {
            loadData(intent.getData());
        }
    }

    private void loadData(Uri uri) {
        // The dialog is shown before subscribing and closed in loadFinish, which both success and
        // error reach.
        WaitDialog.show(this, R.string.loading_audio);
        Observable
                .create((ObservableEmitter<AudioBean> e) -> {
                    // In RxJava 2 emitting null is turned into onError with a
                    // NullPointerException, so a null from loadAudio ends up in loadFinish(null)
                    // too.
                    e.onNext(loadAudio(uri));
                    e.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AudioBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(AudioBean audioBean) {
                        loadFinish(audioBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from loadAudio, including a null result, takes the failure
                        // path.
                        loadFinish(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadFinish(AudioBean audioBean) {
        WaitDialog.dismiss();
        if (audioBean != null) {
            List<AudioBean> audioBeans = new ArrayList<>();
            audioBeans.add(audioBean);
            // The single bean is passed both as the playlist and as the track to play.
            PlayMusicActivity.start(mContext, audioBeans, audioBean, true, "out_app");
        } else {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            IntentUtils.startActivity(LoadingExternalAudioActivity.this, MainActivity.class);
        }
        // Posted in both cases so any audio list on screen can pick up a file that may have been
        // copied.
        RxBus.getDefault().post("get_audio_list");
        finish();
    }

    private AudioBean loadAudio(Uri uri) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        // android.os.FileUtils.copy exists only from API 29, so this branch uses it while the code
        // below copies with a manual buffer loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = null;
            // A file URI is used in place without copying.
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                file = new File(uri.getPath());
            } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // The query only confirms that the URI has a row; its columns aren't read.
                if (cursor.moveToFirst()) {
                    try {
                        inputStream = contentResolver.openInputStream(uri);
                        // The saved name is the URI path's last segment, so a URI ending in
                        // "/media/42" is saved as "42".
                        String name = uri.getPath();
                        name = name.substring(name.lastIndexOf("/") + 1);
                        String saveDir = SDCardUtils.getAduioPath();
                        String path = saveDir + "/" + name;
                        file = new File(path);
                        if (file.exists()) {
                            // If the name is taken, "New_" plus the current millisecond clock is
                            // prefixed; with a clock value of 5000, "song.mp3" becomes
                            // "New_5000song.mp3".
                            path = saveDir + "/New_" + System.currentTimeMillis() + name;
                        }
                        file = new File(path);
                        outputStream = new FileOutputStream(path);
                        FileUtils.copy(inputStream, outputStream);
                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        file = null;
                    }
                }
                cursor.close();
            }
            // The file is null when the scheme is neither file nor content, the query has no row
            // or the copy failed.
            return AudioBeanUtils.createAudioBean(file, true);
        }
        // Below API 29 every scheme goes through openInputStream and is copied in 2048-byte
        // chunks.
        try {
            inputStream = getContentResolver().openInputStream(uri);
            String name = uri.getPath();
            name = name.substring(name.lastIndexOf("/") + 1);
            String saveDir = SDCardUtils.getAduioPath();
            String path = saveDir + "/" + name;
            File file = new File(path);
            if (file.exists()) {
                path = saveDir + "/New_" + System.currentTimeMillis() + name;
                file = new File(path);
            }
            outputStream = new FileOutputStream(path);
            int len;
            byte[] bytes = new byte[2048];
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            Log.d("dev_user", "file path====================" + file.getPath());
            // Returns a bean only if the target file exists after the copy; otherwise execution
            // falls through to return null.
            if (file.exists()) {
                return AudioBeanUtils.createAudioBean(file, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here on every exit, success or failure.
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_loading_exter_audio;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
