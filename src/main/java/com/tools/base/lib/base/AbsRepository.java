package com.tools.base.lib.base;

import com.tools.base.lib.event.LiveBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Repository base. Results go out through postData to the LiveBus key that the screen listens on
 * with registerSubscriber; subscriptions added here are disposed when the view model is cleared.
 */
public abstract class AbsRepository {

    private CompositeDisposable mCompositeDisposable;

    protected void postData(Object eventKey, Object event) {
        LiveBus.getDefault().postData(eventKey, event);
    }

    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 取消所有订阅
     */
    public void unDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
