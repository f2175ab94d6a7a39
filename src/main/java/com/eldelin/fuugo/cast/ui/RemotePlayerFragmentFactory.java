/*
 * Stateless player options that bind views to the remote player fragment.
 */
package com.eldelin.fuugo.cast.ui;

import com.eldelin.fuugo.cast.PlayerOptions;
import com.eldelin.fuugo.cast.PlayerView;

public final class RemotePlayerFragmentFactory extends PlayerOptions {

    @Override
    public PlayerView bindView(PlayerView playerView) {
        // An existing RemotePlayerFragment is returned as is; any other view, or null, gets a new
        // fragment.
        return playerView instanceof RemotePlayerFragment ? 
                playerView : new RemotePlayerFragment();
    }
    
    @Override
    public PlayerOptions copy() {
        return new RemotePlayerFragmentFactory();
    }

}
