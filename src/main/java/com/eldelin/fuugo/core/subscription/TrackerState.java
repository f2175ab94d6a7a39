package com.eldelin.fuugo.core.subscription;

/**
 * Holds the execution state of the playback tracker.
 */
public enum TrackerState {
    /**
     * OFFLINE does not accept events in addPlayEvent().
     */
    OFFLINE,
    RECEIVING_EVENTS,
    COMMIT_IN_PROGRESS
}
