package com.eldelin.fuugo.cast;

import com.renteno.watchows.R;

/**
 * Animation resources of the cast player.
 */
final class Animations {

    /**
     * These ids are taken from com.renteno.watchows.R, as in the other cast resource classes.
     */
    static final int transition_in_from_bottom = R.anim.transition_in_from_bottom;

    static final int transition_out_from_top = R.anim.transition_out_from_top;
}
