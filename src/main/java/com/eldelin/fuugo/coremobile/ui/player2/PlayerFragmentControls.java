package com.eldelin.fuugo.coremobile.ui.player2;

import android.support.v4.app.Fragment;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;

import java.util.Vector;

/**
 * Operations the host uses to drive a player fragment.
 */
public interface PlayerFragmentControls {

  void init(PlaybackController playlist, Vector<MediaItem> videos);

  @Deprecated
  void setItems(Vector<MediaItem> items);

  void setCurrentVideo(MediaItem currentVideo);

  void requestPlayback(MediaItem currentVideo);

  /**
   * Specifies whether the player controls should initiate player startPlayback
   * automatically.
   */
  void setAutoPlay(boolean startPlayback);

  /**
   * Playback has stopped; releases audio focus.
   */
  abstract void onStopPlayback();

  abstract void onPlayerClosed();

  abstract void onPlaybackReady();

  abstract void onVideoLoaded(MediaItem currentVideo);

  void enterFullScreen();

  void exitFullScreen();

  boolean isControlsVisible();

  Fragment getFragment();

  abstract void setControlsShown(boolean show);

  /**
   * Restarts the inactivity timer, if currently in use, otherwise NOP.
   */
  abstract void restartHideTimer();

  /**
   * @param increment
   *          the amount to increase by. To decrease, pass the negative of this
   *          amount
   */
  abstract void seekBy(int increment);

  /**
   * Abandons the application's current audio focus.
   */
  void abandonAudioFocus();

  /**
   * In ms from the seek bar; for live items the offset from the live edge.
   */
  int getCurrentPosition();

  int getDuration();

}
