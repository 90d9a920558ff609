package com.tools.base.lib.app;

import android.app.Application;

/**
 * Application base. getInstance() is the app-wide Context; it is set in onCreate, so it is null
 * before the application has been created.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
