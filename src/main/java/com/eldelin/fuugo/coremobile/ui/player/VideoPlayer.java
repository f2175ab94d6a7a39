package com.eldelin.fuugo.coremobile.ui.player;

/**
 * A player fragment that hosts drive through PlayerFragmentCallbackApi (PlayerActivity casts the
 * YouTube player to it).
 */
@Deprecated
public interface VideoPlayer extends PlayerFragmentCallbackApi {
}
