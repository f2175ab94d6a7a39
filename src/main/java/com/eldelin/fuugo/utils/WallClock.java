package com.eldelin.fuugo.utils;

import java.util.Date;

/**
 * The server's clock, kept as an offset from the device clock once the server time is known.
 */
public final class WallClock {

    /**
     * Stays 0 until a server time is set, so until then the server date is the device clock.
     */
    private static long offsetMs = 0L;

    public static void setServerTime(Date serverTime) {
        // A null time keeps the previous offset.
        if (serverTime != null) {
            // Server time 12:00:05 against device time 12:00:00 gives an offset of 5000 ms.
            offsetMs = serverTime.getTime() - System.currentTimeMillis();
        }
    }

    public static Date getServerDate() {
        return new Date(System.currentTimeMillis() + offsetMs);
    }

    public static Date getCurrentTime() {
        return getServerDate();
    }

    /**
     * A null bound leaves that side of the window open; the start is inclusive, the end exclusive.
     */
    public static TimePosition getTimePosition(Date since, Date until) {
        Date now = getServerDate();
        if (since != null && now.before(since)) {
            return TimePosition.BEFORE;
        }
        // A time equal to the end already counts as AFTER.
        if (until != null && !now.before(until)) {
            return TimePosition.AFTER;
        }
        return TimePosition.NOW;
    }

    public static String describe() {
        return "WallClock@server=" + getServerDate() + ", offset=" + offsetMs + " ms";
    }
}
