/*
 * Follows app visibility by counting activities through application-wide lifecycle callbacks. One
 * counter goes up on start and down on stop; the other goes up on create and down on destroy. Each
 * start or stop reports foreground or background to the callback, not only real transitions. A
 * destroy that brings the alive count to zero reports UI destroyed. setCallback has to be called
 * before any activity event, because the notify methods call mCallback without a null check.
 */
package com.tools.audioeditor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppMonitor {
    /**
     * When activity A opens B, B starts before A stops. The count goes 1, 2, 1, so foreground is
     * reported three times and background never.
     */
    private int mActiveActivityCount = 0;
    private int mAliveActivityCount = 0;
    private Callback mCallback;

    public AppMonitor(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        registerLifecycle(context);
    }

    private void registerLifecycle(Context context) {
        // The cast needs the context's application context to be an Application. The callbacks
        // then cover every activity in the process.
        Application application = (Application)context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mAliveActivityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActiveActivityCount++;

                notifyChange();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActiveActivityCount--;

                notifyChange();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mAliveActivityCount--;

                notifyAppAliveChange();
            }
        });

    }

    public boolean isAppAlive() {
        return mAliveActivityCount > 0;
    }

    public boolean isAppForeground() {
        return mActiveActivityCount > 0;
    }

    public boolean isAppBackground() {
        // The exact complement of isAppForeground, and it is also true if the count ever drops
        // below zero.
        return mActiveActivityCount <= 0;
    }

    private void notifyChange() {
        if (mActiveActivityCount > 0) {
            mCallback.onAppForeground();
        } else {
            mCallback.onAppBackground();
        }
    }

    private void notifyAppAliveChange() {
        if (mAliveActivityCount == 0) {
            mCallback.onAppUIDestroyed();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {

        public void onAppForeground();

        public void onAppBackground();

        public void onAppUIDestroyed();
    }
}
