package com.eldelin.fuugo.core.splash;

/**
 * Result of the splash screen's start-up check (AuthConfig.start).
 */
public interface SplashListener {

    void onResult(boolean devMode);

    void onFinished();

    void onError();
}
