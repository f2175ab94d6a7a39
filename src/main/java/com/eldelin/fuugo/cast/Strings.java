package com.eldelin.fuugo.cast;

import com.renteno.watchows.R;

/**
 * String resources of the cast player.
 */
final class Strings {

    /**
     * These are ids only; the text and its formatting come from com.renteno.watchows.R.
     */
    static final int time_ago = R.string.time_ago;

    static final int present_time = R.string.present_time;
}
