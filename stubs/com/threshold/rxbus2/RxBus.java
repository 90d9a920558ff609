// Stand-in for the RxBus2 library's RxBus (not served by any registry): an in-process event bus over an RxJava subject; @RxSubscribe methods get every event that is an instance of their first parameter's type.
package com.threshold.rxbus2;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private static Scheduler mainScheduler;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new IdentityHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public static void setMainScheduler(Scheduler scheduler) {
        mainScheduler = scheduler;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public synchronized void register(Object subscriber) {
        if (subscriptions.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // A method overridden in a subclass is subscribed once, through the override.
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                RxSubscribe annotation = method.getAnnotation(RxSubscribe.class);
                if (annotation == null || method.getParameterTypes().length == 0
                        || !seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                method.setAccessible(true);
                Class<?> eventType = box(method.getParameterTypes()[0]);
                disposables.add(bus.filter(eventType::isInstance)
                        .observeOn(scheduler(annotation.observeOnThread()))
                        .subscribe(event -> invoke(subscriber, method, event)));
            }
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) throws IllegalAccessException {
        Object[] args = new Object[method.getParameterTypes().length];
        args[0] = event;
        try {
            method.invoke(subscriber, args);
        } catch (InvocationTargetException e) {
            throw Exceptions.propagate(e.getCause());
        }
    }

    private static Scheduler scheduler(EventThread thread) {
        switch (thread) {
            case MAIN:
                return mainScheduler != null ? mainScheduler : AndroidSchedulers.mainThread();
            case NEW:
                return Schedulers.newThread();
            case COMPUTATION:
                return Schedulers.computation();
            case TRAMPOLINE:
                return Schedulers.trampoline();
            case SINGLE:
                return Schedulers.single();
            default:
                return Schedulers.io();
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
