/*
 * The host activity must implement this contract. PlayerFragment reports selection, rendering,
 * errors and closing through it, and a positive getLastPosition makes playback resume.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

public interface PlayerFragmentCallback2 {

  void onVideoStarted(MediaItem video);
  
  void onVideoPaused(MediaItem video);

  void onVideoSelected(MediaItem video);

  void onPlayerClosed();

  int getLastPosition(MediaItem currentVideo);

  void onPlayerReady();

  void onPlaybackError(MediaItem video, int errId, String errDebug);

  void onPlaybackStarting(MediaItem video);

  void onPlaybackCompleted();

}
