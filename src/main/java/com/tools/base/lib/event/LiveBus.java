package com.tools.base.lib.event;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Event bus on LiveData, one channel per key. Observers get the values posted after they
 * subscribed; a value that no observer has received yet is also handed to the next subscriber,
 * while one already delivered is not replayed to later subscribers.
 */
public class LiveBus {

    private static volatile LiveBus sInstance;

    private final ConcurrentHashMap<Object, BusLiveData<Object>> mChannels = new ConcurrentHashMap<>();

    private LiveBus() {
    }

    public static LiveBus getDefault() {
        if (sInstance == null) {
            synchronized (LiveBus.class) {
                if (sInstance == null) {
                    sInstance = new LiveBus();
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> subscribe(Object eventKey, Class<T> eventClass) {
        return (MutableLiveData<T>) (MutableLiveData<?>) channel(eventKey);
    }

    /**
     * Delivered at once on the main thread; from another thread it is handed to the main thread,
     * where quick successive values may be merged into the last one.
     */
    public void postData(Object eventKey, Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            channel(eventKey).setValue(value);
        } else {
            channel(eventKey).postValue(value);
        }
    }

    private BusLiveData<Object> channel(Object eventKey) {
        return mChannels.computeIfAbsent(eventKey, key -> new BusLiveData<>());
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        /** Number of values set so far. */
        private int mVersion;
        /** Newest version some observer has received. */
        private int mDeliveredVersion;

        @Override
        public void setValue(T value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            int startVersion = mDeliveredVersion < mVersion ? mVersion - 1 : mVersion;
            super.observe(owner, new BusObserver<>(this, observer, startVersion));
        }
    }

    /**
     * Equal to any wrapper of the same observer, so observing it twice registers it once, as with
     * plain LiveData.
     */
    private static class BusObserver<T> implements Observer<T> {
        private final BusLiveData<T> mLiveData;
        private final Observer<? super T> mObserver;
        private final int mStartVersion;

        BusObserver(BusLiveData<T> liveData, Observer<? super T> observer, int startVersion) {
            mLiveData = liveData;
            mObserver = observer;
            mStartVersion = startVersion;
        }

        @Override
        public void onChanged(T value) {
            if (mLiveData.mVersion > mStartVersion) {
                mLiveData.mDeliveredVersion = mLiveData.mVersion;
                mObserver.onChanged(value);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BusObserver && ((BusObserver<?>) o).mObserver == mObserver;
        }

        @Override
        public int hashCode() {
            return mObserver.hashCode();
        }
    }
}
