package com.eldelin.fuugo.coremobile.ui;

import com.eldelin.fuugo.cast.PlayerOptions;
import com.eldelin.fuugo.cast.PlayerView;

/**
 * Options that bind the local player (LocalPlayerFragment); PlayerProvider hands them out.
 */
final class LocalPlayerOptions extends PlayerOptions {

    @Override
    public PlayerView bindView(PlayerView view) {
        // A local player already in place is kept, so binding twice plays in the same fragment.
        return view instanceof LocalPlayerFragment ? view : new LocalPlayerFragment(this);
    }

    /**
     * Only autoHide and showControls are carried over. Any other option field keeps its default in
     * the copy.
     */
    @Override
    public PlayerOptions copy() {
        LocalPlayerOptions copy = new LocalPlayerOptions();
        copy.autoHide = autoHide;
        copy.showControls = showControls;
        return copy;
    }
}
