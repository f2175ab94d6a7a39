package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.media.model.homescreen.HomeScreenConfig;
import com.eldelin.fuugo.utils.Error;

/**
 * Receives the result of a RefreshChecker refresh.
 */
public interface LoadListener {
    void onHomeScreenLoaded(HomeScreenConfig page);

    void onLoadFailed(Error error);
}
