/*
 * Receives the result of a home screen load, either the loaded home screen or the Error.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.utils.Error;

public interface LoadListener {
    void onHomeScreenLoaded(HomeScreen page);

    void onLoadFailed(Error error);
}
