package com.eldelin.fuugo.cast;

import com.renteno.watchows.R;

/**
 * Drawable resources of the cast player.
 */
final class Drawables {

    /**
     * The id is read from com.renteno.watchows.R; this file breaks if the drawable is renamed.
     */
    static final int ic_pause = R.drawable.ic_pause;
}
