/*
 * Keeps process-wide static tables of empty-load counts per item position and of blacklisted
 * positions. Counts are never reset and entries are never removed, so a blacklisted position stays
 * rejected while the process runs.
 */
package com.eldelin.fuugo.media.loader;

import java.util.Hashtable;
import java.util.Vector;

final class RetryBlacklist {
    private static Hashtable<Integer, Integer> failureCounts;
    private static Vector<Integer> blacklist;

    static {
        failureCounts = new Hashtable<>();

        blacklist = new Vector<>();
    }

    // Counts empty loads per position; once ten are recorded the position is blacklisted.
    static void recordFailure(int position) {
        // Calls one through ten raise the count from 0 to 10; the eleventh call finds 10 and adds
        // the position to the blacklist, and further calls change nothing.
        int attempts = 0;

        if (failureCounts.containsKey(position)) {
            attempts = failureCounts.get(position);
        }
        if (attempts < 10) {
            attempts++;
            failureCounts.put(position, attempts);
        } else if (!blacklist.contains(position)) {
            blacklist.add(position);
        }
    }

    /**
     * MediaItemLoader.contains rejects any item whose id is listed here.
     */
    static boolean isBlacklisted(int index) {
        return blacklist.contains(index);
    }

}
