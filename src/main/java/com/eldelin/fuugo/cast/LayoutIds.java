package com.eldelin.fuugo.cast;

import com.renteno.watchows.R;

/**
 * Layout resources of the cast screens.
 */
public final class LayoutIds {

    /**
     * The layout id comes from com.renteno.watchows.R; keep it in step with the layout file.
     */
    public static final int fragment_cast_remote_player = R.layout.fragment_cast_remote_player;
}
