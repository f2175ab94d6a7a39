/*
 * Adapts the home screen loader's callbacks to a LoadListener: a successful load forwards only the
 * first home screen of the vector, and an error forwards just the Error, dropping the home screen
 * that caused it.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.LoaderCallback;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

final class HomeScreenCallback implements LoaderCallback {
    final RefreshChecker checker;
    final LoadListener listener;

    HomeScreenCallback(final RefreshChecker refreshChecker, final LoadListener loadListener) {
        checker = refreshChecker;
        listener = loadListener;
        finished = false;
    }

    boolean finished;

    @Override
    public final void onHomeScreensLoaded(final Vector<HomeScreen> homeScreens) {
        new StringBuilder().append("onAllHomeScreensLoaded() - homeScreens: ").append(homeScreens.size());
        // An empty vector makes firstElement throw NoSuchElementException.
        listener.onHomeScreenLoaded(homeScreens.firstElement());
    }

    @Override
    public final void onError(final Error error, final HomeScreen cause) {
        listener.onLoadFailed(error);
    }
}
