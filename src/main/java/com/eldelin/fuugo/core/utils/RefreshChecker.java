/*
 * Decides when a home screen configuration is due for a reload, and starts that reload. The last
 * refresh time is a static field shared by every instance: the first constructed checker sets it
 * to the current time, isRefreshDue compares the time elapsed since then with the config's
 * cacheMillis, and refresh stamps the time anew before enqueueing the config on a fresh
 * HomeScreenLoader whose callback forwards to the given listener.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.HomeScreenLoader;
import com.eldelin.fuugo.base.LoaderCallback;
import com.eldelin.fuugo.homescreen.parse.HomescreenParser;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;

public final class RefreshChecker {
    private HomeScreen config;

    public RefreshChecker(final HomeScreen pageConfig) {
        config = pageConfig;
        if (lastRefreshMillis == -1) {
            lastRefreshMillis = Calendar.getInstance().getTimeInMillis();
        }
    }

    private static long lastRefreshMillis = -1;

    public final boolean isRefreshDue() {
        final long e = config.cacheMillis,
            now = Calendar.getInstance().getTimeInMillis(),
            diff = now - lastRefreshMillis;
        // Due once the elapsed time reaches the interval, e.g. with cacheMillis 60000 and 45000 ms
        // elapsed it is not due until 15000 ms later.
        boolean ret = diff >= e;

        new StringBuilder().append("... current time: ").append(Calendar.getInstance().getTime());
        new StringBuilder().append("... refresh interval: ").append(DateUtils.formatUtcTime(e));
        new StringBuilder()
            .append("... time passed since last check: ")
            .append(DateUtils.formatUtcTime(diff));
        if (diff < e) {
            Calendar next = Calendar.getInstance();

            next.add(Calendar.MILLISECOND, (int) (e - diff));
            new StringBuilder().append("... next update: ").append(next.getTime());
        }
        return ret;
    }

    public final void refresh(final LoadListener listener) {
        lastRefreshMillis = Calendar.getInstance().getTimeInMillis();

        HomeScreenLoader h;

        HomescreenParser p = new HomescreenParser();
        LoaderCallback callback = new HomeScreenCallback(this, listener);

        h = new HomeScreenLoader(p, callback);
        h.enqueue(config);
        h.startLoading();
    }
}
