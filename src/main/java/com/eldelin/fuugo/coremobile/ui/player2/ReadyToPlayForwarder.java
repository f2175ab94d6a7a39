/*
 * Passes each item reported ready to play straight to the PlayerFragment's play method.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

final class ReadyToPlayForwarder implements ReadyToPlayListener {
    final PlayerFragment fragment;

    ReadyToPlayForwarder(PlayerFragment aFragment) {
        fragment = aFragment;
    }

    /// ReadyToPlayListener

    @Override
    public final void onReadyToPlay(MediaItem item) {
        new StringBuilder("onReadyToPlay() - ").append(item);
        fragment.play(item);
    }

}
