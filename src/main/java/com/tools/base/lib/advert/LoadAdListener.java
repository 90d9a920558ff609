package com.tools.base.lib.advert;

/**
 * Passed to SplashAdManager.loadSplashAd; no provider in this build calls back through it.
 */
public interface LoadAdListener {
}
