/*
 * Callback invoked with an item once it is ready to play.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

interface ReadyToPlayListener {
    void onReadyToPlay(MediaItem item);

}
