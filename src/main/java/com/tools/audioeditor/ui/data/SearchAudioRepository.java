/*
 * Runs audio-file scans off the main thread and broadcasts the results. Both methods wrap a
 * ScanAudioUtils call in an Observable that does its work on the io scheduler and delivers results
 * on the main thread. Each posts an AudioListEvent, holding an empty first field and the scanned
 * list, on the default RxBus. The subscription goes to addDisposable, and on error any wait dialog
 * is dismissed and a toast is shown.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.utils.ScanAudioUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchAudioRepository extends AbsRepository {

    public SearchAudioRepository() {
        super();
    }

    /**
     * Uses the deep-scan variant of ScanAudioUtils; its error toast shows scan_error through the
     * application context.
     */
    public void getDeepScanAudioList(AppCompatActivity activity){
        Observable.create(new ObservableOnSubscribe<List<AudioBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AudioBean>> emitter) throws Exception {
                // If the scan returns null, RxJava 2 turns the null onNext value into a
                // NullPointerException delivered to onError, so that case ends in the toast rather
                // than an event.
                emitter.onNext(ScanAudioUtils.getDeepScanAudioList());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AudioBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<AudioBean> audioBeans) {
                // Logs the result count and treats a null list as 0 when building the message.
                LogerUtils.d("列表加载结果===============SearchAudioReposition================"+(audioBeans!=null?audioBeans.size():0));
                RxBus.getDefault().post(new AudioListEvent("",audioBeans));
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showLong(AppApplication.getInstance(),R.string.scan_error);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Runs the same pipeline as getDeepScanAudioList but over the full audio list. Its error toast
     * uses the context passed in and the get_audio_fail string.
     */
    public void getAduoList(Context context) {
        Observable.create(new ObservableOnSubscribe<List<AudioBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AudioBean>> emitter) throws Exception {
                emitter.onNext(ScanAudioUtils.getAllAudioList());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AudioBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<AudioBean> audioBeans) {
                RxBus.getDefault().post(new AudioListEvent("",audioBeans));
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showLong(context,R.string.get_audio_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
