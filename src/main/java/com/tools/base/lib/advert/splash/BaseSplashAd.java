package com.tools.base.lib.advert.splash;

import com.tools.base.lib.advert.IAdvertType;

/**
 * Base class for splash ad providers. SplashAdManager forwards the splash screen's lifecycle to
 * the current provider and leaves for home through toHome().
 */
public abstract class BaseSplashAd implements IAdvertType {

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onRestart();

    /**
     * 跳转主页
     */
    public abstract void toHome();
}
