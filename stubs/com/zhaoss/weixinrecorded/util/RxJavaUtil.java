// Stand-in for the WeiXinRecorded module's RxJavaUtil (not served by any registry): background work on the io scheduler with results on the main thread, and a main-thread loop.
package com.zhaoss.weixinrecorded.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtil {

    public interface OnRxAndroidListener<T> {
        T doInBackground() throws Throwable;

        void onFinish(T result);

        void onError(Throwable e);
    }

    public interface OnRxLoopListener {
        Boolean takeWhile() throws Exception;

        void onExecute();

        void onFinish();

        void onError(Throwable e);
    }

    /** Runs doInBackground on the io scheduler; onFinish or onError follow on the main thread. */
    public static <T> void run(final OnRxAndroidListener<T> listener) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                T result = listener.doInBackground();
                AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onFinish(result));
            } catch (Throwable e) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onError(e));
            }
        });
    }

    /** Calls onExecute on the main thread every periodMs while takeWhile holds, then onFinish. */
    public static Disposable loop(long periodMs, final OnRxLoopListener listener) {
        return Observable.interval(periodMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(tick -> listener.takeWhile())
                .subscribe(tick -> listener.onExecute(), listener::onError, listener::onFinish);
    }
}
