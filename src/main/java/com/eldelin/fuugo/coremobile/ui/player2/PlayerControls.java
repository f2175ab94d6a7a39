/*
 * Operations the player offers its controller: start, stop, position and playing queries,
 * fullscreen switching and the current item.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

public interface PlayerControls
{

    void start();

    int getPosition();

    boolean isPlaying();

    void stop();

    void setFullscreen(boolean fullscreen);

    MediaItem getItem();
}
