package com.eldelin.fuugo.utils;

/**
 * Where the server time lies relative to a time window.
 */
public enum TimePosition {
    /**
     * The server time is before the window's start.
     */
    BEFORE,
    NOW,
    /**
     * The server time is at or after the window's end.
     */
    AFTER,
}
