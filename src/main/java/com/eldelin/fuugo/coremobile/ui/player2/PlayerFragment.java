/*
 * Connects a player implementation supplied by a subclass to the PlayerController and action bar
 * found in the host activity's layout. onAttach requires the activity to implement four contracts.
 * onActivityCreated wires the views and applies the PlayerConfig taken from the intent extras.
 * init supplies the playlist, requestPlayback resets the controls, and onStart or a started
 * requestPlayback starts playback. Subclasses override the no-op hooks (dispatchPlayback, seekTo,
 * resumeAt and others) and call the final helpers as playback progresses. A resume position moves
 * through lastPosition and resumeOnRestore, then seekPending, and is applied in
 * onRenderingStarted. One handler runs the six-second auto-hide of the controls.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.eldelin.fuugo.cast.ui.RemotePlayerControls;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.ui.PlayerListener;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainPageCallbacks;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainSearchCallback;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.api.PlayerParams;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Vector;

/**
 * Base fragment for a video player together with its on-screen controls and
 * action bar.
 */
public abstract class PlayerFragment extends Fragment 
                                     implements OnAudioFocusChangeListener,
                                     PlayerListener,
                                     PlayerFragmentControls, PlayerCallback {

  /**
   * This is the host activity itself, cast in onAttach, and it receives streams to cast in
   * setCurrentUri.
   */
  private RemotePlayerControls chromeCaster;
  // Activity Contracts & Collaborators
  protected CurtainSearchCallback messenger;
  protected PlayerFragmentCallback2 callback;
  /**
   * The host activity cast to PlayerHost; attaching fails if it is not one.
   */
  PlayerHost ageVerifier;

  /**
   * When this is null, loadVideo hands the default quality URL straight to onStreamReady instead
   * of enqueueing it.
   */
  PlaybackController playlist = null;
  
  // State
  private boolean resumed = false;
  private Vector<MediaItem> videos = new Vector<MediaItem>();
  protected MediaItem currentVideo = null;
  /**
   * True between onStart and onStop; requestPlayback dispatches playback only while this is set.
   */
  private boolean started = false;
  /**
   * Records a request made before onStart, so that onStart can play it. onStop clears it.
   */
  private boolean playbackRequested = false;
  private boolean autoPlay = true;
  
  // State - Transient
  boolean resumeOnRestore = false;
  /**
   * A seek-bar position in the item's own terms; for live items this is the distance from the end.
   */
  int lastPosition = 0;
  /**
   * Set by resolveStream so that the seek waits until playback has resumed.
   */
  private boolean seekPending = false;
  private View actionBar;
  /**
   * Decides whether showing the controls also shows the action bar. enterFullScreen sets it from
   * the config, and exitFullScreen always sets it.
   */
  private boolean actionBarEnabled = false;
  
  ControlsHider hideControlsTask = new ControlsHider(this);

  PlayerController playerController;
  
  // Collaborators
  Handler handler = new Handler();
  
  // Controls
  boolean fullScreen = false;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    new StringBuilder("onCreate() - ").append(this);
  }

  @Override
  public void onActivityCreated(Bundle savedLifecycleState) {
    super.onActivityCreated(savedLifecycleState);
    // Views are looked up in the activity rather than the fragment's own view, so the activity
    // layout must contain the action bar and controller. The action buttons may be absent.
    actionBar = this.getActivity().findViewById(IdRes.video_player_action_bar);
    playerController = (PlayerController) getActivity()
        .findViewById(IdRes.player_control);
    playerController
        .setPlayerControllerListener(new PlayerControlsBridge(this));

    ImageButton infoButton =
        (ImageButton) getActivity().findViewById(IdRes.video_player_info_button);
    ImageButton rssButton =
            (ImageButton) getActivity().findViewById(IdRes.video_player_rss_button);
    ImageButton statsButton =
        (ImageButton) getActivity().findViewById(IdRes.video_player_stats_button);
    ImageButton commentsButton =
        (ImageButton) getActivity().findViewById(
            IdRes.video_player_comments_button);
    ImageButton shareButton =
        (ImageButton) getActivity().findViewById(
            IdRes.video_player_share_button);
    setupActionButton(infoButton, DrawableRes.icon_info, DrawableRes.icon_info_pressed);
    setupActionButton(rssButton, DrawableRes.icon_rss, DrawableRes.icon_rss_pressed);
    setupActionButton(statsButton, DrawableRes.icon_stats, DrawableRes.icon_stats_pressed);
    setupActionButton(commentsButton, DrawableRes.logo_twitter, DrawableRes.logo_twitter_pressed);
    setupActionButton(shareButton, DrawableRes.icon_share, DrawableRes.icon_share_pressed);
    boolean hasCommentsScreen = false;
    boolean sharingEnabled = false;
    // The comments button appears only if the activity is a CurtainPageCallbacks that can scroll
    // right. Sharing also needs that interface plus the config flag.
    if (getActivity() instanceof CurtainPageCallbacks) {
      hasCommentsScreen = ((CurtainPageCallbacks) getActivity()).isScrollableRight();
      sharingEnabled = getResources().getBoolean(BoolRes.cfg_sharing_enabled);
    }
    if (!hasCommentsScreen && commentsButton != null) {
      commentsButton.setVisibility(View.GONE);
    }
    if (!sharingEnabled && shareButton != null) {
      shareButton.setVisibility(View.GONE);
    }
	// The intent must carry extras holding this parcelable, or the checks below throw.
	PlayerConfig playerConfig =
		getActivity().getIntent().getExtras()
			.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
	// Any value other than 1 hides both bars from the start; onSingleTap and enterFullScreen test
	// the same value.
	if(playerConfig.levelTwo != 1) {
		actionBar.setVisibility(View.GONE);
		playerController.setVisibility(View.GONE);
	}
	if(!playerConfig.isOptionTwo()) {
      View fullscreenButton = playerController.findViewById(IdRes.player_control_toggle_view_mode_button);
      fullscreenButton.setVisibility(View.GONE);
	}

  }

  private void setupActionButton(ImageButton actionButton, int normalIcon, int pressedIcon) {
    if (actionButton != null) {
      actionButton.setOnTouchListener(new PressImageListener(this, actionButton, pressedIcon, normalIcon));
    }
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // ATTACH Register the activity's callback object
    try {
      // Each contract is cast in turn, and the first one missing stops attachment with a message.
      callback = (PlayerFragmentCallback2) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement PlayerFragmentCallback2");
    }
    try {
      messenger = (CurtainSearchCallback) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement Messenger");
    }
    try {
		chromeCaster = (RemotePlayerControls) activity;
	} catch (ClassCastException e) {
		throw new ClassCastException(activity.toString()
	              + " must implement ChromeCaster");
	}
    try {
      ageVerifier = (PlayerHost) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement AgeVerifierHelperr");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Save the current playback state
    resumeOnRestore = shouldRestorePlayback();
    outState.putBoolean("restore-playback", resumeOnRestore);
    lastPosition = getPlaybackPosition();
    outState.putInt("position", lastPosition);
    new StringBuilder("... restore: ").append(resumeOnRestore);
    new StringBuilder("... position: ").append(lastPosition);
  }

  /**
   * Returns 0 when there is no current video; otherwise it returns the seek-bar position as
   * converted by getPositionFor.
   */
  int getPlaybackPosition() {
    int lastPosition = 0;
    if (currentVideo != null) {
      lastPosition = playerController.getPositionFor(currentVideo);
      new StringBuilder("... percentage: ").append(playerController.getCurrentPositionFromSeekBarAsPercentage());
      new StringBuilder("... position: ").append(DateUtils
              .formatUtcTime(lastPosition));
    }
    return lastPosition;
  }

  @Override
  public final void init(PlaybackController playlist, Vector<MediaItem> videos) {
    new StringBuilder("init() - ").append(playlist).append(", videos: ").append(videos.size());
    // The same Vector instance is kept here and passed to the playlist.
    this.playlist = playlist;
    this.videos = videos;
    if (this.playlist != null) {
      this.playlist.setItems(this.videos);
    }
  }

  // STEP #2 A/B -- PLAYBACK REQ. ; See onStart()
  @Override
  public final void requestPlayback(MediaItem video) {
    new StringBuilder("requestPlayback() - ").append(video);
    currentVideo = video;
    playbackRequested = true;
    // Reset the seek bar and the time labels
    playerController.seekBar.setProgress(0);
    playerController.seekBar.setMax(0);
    playerController.elapsedText.setText("XX:XX:XX");
    playerController.elapsedText.setVisibility(View.INVISIBLE);
    playerController.durationText.setVisibility(View.INVISIBLE);
    // If the fragment has not started yet, playbackRequested lets onStart play the item later.
    if (started && autoPlay) {
      dispatchPlayback(currentVideo, new ReadyToPlayForwarder(this));
    }
  }

  protected void dispatchPlayback(MediaItem video,
      ReadyToPlayListener readyListener) {
    // Default implementation does nothing.
  }

  @Override
  public final void setAutoPlay(boolean startPlayback) {
    autoPlay = startPlayback;
  }

  // STEP #3 -- APPLICATION VIEW IS VISIBLE
  @Override
  public void onStart() {
    super.onStart();
    started = true;
    if (playlist != null) {
      playlist.setListener(this);
    }
    if (playbackRequested && autoPlay) {
      play(currentVideo);
    }
  }

  public void play(MediaItem currentVideo) {
    new StringBuilder("play() - ").append(currentVideo);
    // Notifies the callback and sizes the seek bar using the field this.currentVideo.
    callback.onVideoSelected(this.currentVideo);
    playerController.updateSeekBar(this.currentVideo);
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }
  

  // STEP #8 -- APP ACTIVITY NOT VISIBLE
  // Device may later Destroy() or later resume via onStart()
  @Override
  public void onStop() {
    super.onStop();
    started = false;
    // After a stop, the next onStart does not auto-play until requestPlayback is called again.
    playbackRequested = false;
    resumeOnRestore = shouldRestorePlayback();
    if (playlist != null) {
      playlist.removeListener(this);
    }
  }

  /**
   * Only items that have params and a seek mode other than NOT_SEEKABLE are restored; items
   * without params always return false.
   */
  private boolean shouldRestorePlayback() {
    boolean shouldRestore = false;
    if (currentVideo != null) {
      QualityUrl quality = currentVideo.getDefaultQuality();
      shouldRestore = quality.hasParams()
          && (quality.params.seekMode != SeekMode.NOT_SEEKABLE);
    }
    return shouldRestore;
  }

  @Override
  public void onPlaybackReady() {
  }

  // CALLBACK #0
  @Override
  public void onVideoLoaded(MediaItem video) {
    resumed = true;
  }

  /**
   * NATIVE, or no params, seeks the running player. BACKEND calls resumeAt and then re-enqueues
   * the item at that position, but only when there is a playlist. NOT_SEEKABLE does nothing.
   */
  void seekFromPosition(int progressPosition) {
    if (currentVideo != null) {
      QualityUrl quality = currentVideo.getDefaultQuality();
      if (!quality.hasParams() || quality.params.seekMode == SeekMode.NATIVE) {
        seekTo(progressPosition);
      } else if (quality.params.seekMode == SeekMode.BACKEND) {
        if (playlist != null) {
          resumeAt(progressPosition);
          playlist.enqueueAt(currentVideo, progressPosition);
        }
      }
    }
  }

  /**
   * Skipped while the controller is hidden; the next visible refresh picks up the change.
   */
  void refreshControls() {
    if (isControlsVisible()) {
      playerController.updateSeekBar(currentVideo);
    }
  }
  
  @Override
  public final void setItems(Vector<MediaItem> items) {
  }

  protected void seekTo(long progressPosition) {
  }

  protected void resumeAt(long progressPosition) {
  }

  protected int getBufferPercentage() {
    return 0;
  }

  protected boolean isPlaying() {
    return false;
  }

  public void showLoadingFor(MediaItem item) {
  }

  protected void togglePlayPause() {
  }

  /**
   * Playback position in ms; the seek bar reads it through PlayerControlsBridge.getPosition.
   */
  protected int getLayoutId() {
    return 0;
  }

  /**
   * Whether the controls may hide themselves, that is whether the video is playing.
   */
  protected boolean isAutoHideEnabled() {
    return false;
  }

  // CALLBACK #1
  @Override
  public void onStopPlayback() {
    resumed = false;
    onPlayerClosed();
    abandonAudioFocus();
  }

  @Override
  public final void setCurrentVideo(MediaItem item) {
    currentVideo = item;
  }
  
  protected void initPlayer() {
  }

  @Override
  public final boolean isActive() {
    return resumed;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    new StringBuilder("onDestroy() - ").append(this);
  }

  /**
   * Starts at -1, so a GAIN before any ducking restores nothing.
   */
  private int lastAudioFocus = -1;

  /**
   * Ignores transient losses and gains but still records them as the last state. For example,
   * CAN_DUCK followed by GAIN calls onAudioFocusLost(false), while CAN_DUCK, then LOSS_TRANSIENT,
   * then GAIN calls nothing.
   */
  @Override
  public void onAudioFocusChange(int audioFocus) {
    new StringBuilder("onAudioFocusChange() - ").append(this);
    // Transient gains and losses are ignored
    if (audioFocus != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        && audioFocus != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      if (audioFocus == AudioManager.AUDIOFOCUS_LOSS) {
        onStopPlayback();
      } else if (audioFocus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
        onAudioFocusLost(true);
      } else if (audioFocus == AudioManager.AUDIOFOCUS_GAIN
          && lastAudioFocus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
        onAudioFocusLost(false);
      }
    }
    lastAudioFocus = audioFocus;
  }

  protected void onAudioFocusLost(boolean temporarily) {
    // Default nop.
  }

  @Override
  public final int getCurrentPosition() {
    // currentVideo must be non-null, because the controller reads its default quality.
    return playerController.getPositionFor(currentVideo);
  }

  // Playback API
  @Override
  public final int getDuration() {
    return playerController.getDuration();
  }

  @Override
  public final Fragment getFragment() {
    return this;
  }
  
  protected final void onRenderingStarted() {
    callback.onVideoPaused(currentVideo);
    // A pending seek is used once and replaces the seek-bar refresh for that rendering start.
    if (seekPending) {
      seekPending = false;
      seekFromPosition(lastPosition);
    } else {
      playerController.updateSeekBar(currentVideo);
    }
  }
  
  /**
   * For NATIVE params, the duration is written into the item's own params object. Without params
   * it goes to the controller. A zero duration and the other seek modes are ignored.
   */
  protected final void setDuration(long duration) {
    if (currentVideo != null) {
      if (currentVideo.getDefaultQuality().hasParams()) {
        PlayerParams params = currentVideo.getDefaultQuality().params;
        if (params.seekMode == SeekMode.NATIVE && duration > 0) {
          params.duration = duration;
          refreshControls();
        }
      } else {
        if (duration > 0) {
          playerController.setNativeDuration(duration);
          refreshControls();
        }
      }
    }
  }

  protected final void resolveStream(MediaItem currentVideo) {
    // When resuming, this loads the field this.currentVideo rather than the argument. The seek to
    // lastPosition happens later, in onRenderingStarted.
    if (resumeOnRestore) {
      resumeOnRestore = false;
      if (this.currentVideo != null) {
        new StringBuilder("seekToLastKnownPosition() - ").append(lastPosition);
        seekPending = true;
        loadVideo(this.currentVideo);
      }
    } else {
      loadVideo(currentVideo);
    }
  }

  private void loadVideo(MediaItem video) {
    if (playlist != null) {
      playlist.enqueue(video);
    } else {
      // Legacy Support
      onStreamReady(video, Uri.parse(video.getDefaultQuality().url), 0, null);
    }
  }
  
  /**
   * A positive last position makes the next resolveStream seek there.
   */
  protected final void prepareForPlayback() {
    lastPosition = callback.getLastPosition(currentVideo);
    // For example, a stored position of 90,000 sets resumeOnRestore, so the next resolveStream
    // marks the seek pending and rendering seeks to 90,000.
    if (lastPosition > 0) {
      new StringBuilder("continueWatchingFromLastKnownPosition() - ")
          .append(lastPosition);
      resumeOnRestore = true;
    }
  }
  
  protected final void handlePlaybackError(MediaItem video, int errId, String errDebug) {
    callback.onPlaybackError(video, errId, errDebug);
  }
  
  /**
   * Loads a media stream onto a Cast device, unless running on a television or
   * with Chromecast disabled in the configuration.
   */
  protected final void setCurrentUri(MediaItem video, Uri stream) {
    boolean andrdTv = MobileApplication.isTelevision(getActivity());
    if (!andrdTv && this.getResources().getBoolean(BoolRes.cfg_chromecast_enabled)) {
     // The cast starts from the local seek-bar position; currentVideo must be non-null here.
     int position = playerController.getPositionFor(currentVideo);
     chromeCaster.loadStream(video, stream, position);
    }
  }
  
  @Override
  public final void onSingleTap() {
	PlayerConfig playerConfig = getActivity().getIntent().getExtras()
			.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
	// Taps do nothing when the config keeps the controls hidden, or outside full screen.
	if(playerConfig.levelTwo != 1) {
		return;
	}
    if (fullScreen) {
      if (isControlsVisible()) {
        setControlsVisible(false);
        handler.removeCallbacksAndMessages(null);
      } else {
        // Showing the controls starts a six-second hide timer, and hiding them cancels it.
        setControlsVisible(true);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideControlsTask, 6000L);
      }
    }
  }

  @Override
  public final void enterFullScreen() {
	 PlayerConfig playerConfig = getActivity().getIntent().getExtras()
				.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
  // The action bar is allowed only when levelOne is 1. The hide timer is posted even when the
  // controls end up hidden.
  actionBarEnabled = playerConfig.levelOne == 1;
  fullScreen = true;
  handler.removeCallbacksAndMessages(null);
  handler.postDelayed(hideControlsTask, 6000L);
  if (playerConfig.levelTwo != 1) {
    setControlsVisible(false);
  } else {
    setControlsVisible(true);
  }
  playerController.setFullScreen();
}

  @Override
  public final void exitFullScreen() {
    // The timer is cancelled, so the controls stay visible outside full screen.
    actionBarEnabled = true;
    fullScreen = false;
    handler.removeCallbacksAndMessages(null);
    setControlsVisible(true);
    playerController.setDetailScreen();
  }

  @Override
  public final boolean isControlsVisible() {
    return playerController.getVisibility() == View.VISIBLE;
  }
  
  /**
   * The animations run only when visibility actually changes. The controller hides as INVISIBLE
   * and keeps its space, which isControlsVisible counts as hidden. The action bar becomes GONE
   * whenever it is not enabled.
   */
  public void setControlsVisible(boolean show) {
    if (show) {
      // Fade in movies controls
      if (playerController.getVisibility() != View.VISIBLE) {
        playerController.startAnimation(AnimationUtils.loadAnimation(getActivity(),
            AnimRes.transition_in_from_bottom));
        playerController.setVisibility(View.VISIBLE);
      }
      if (actionBarEnabled) {
        actionBar.setVisibility(View.VISIBLE);
      } else {
        actionBar.setVisibility(View.GONE);
      }
    } else {
      // Hide movies controls
      if (playerController.getVisibility() == View.VISIBLE) {
        playerController.startAnimation(AnimationUtils.loadAnimation(getActivity(),
            AnimRes.transition_out_from_top));
        playerController.setVisibility(View.INVISIBLE);
      }
      if (actionBarEnabled && actionBar.getVisibility() == View.VISIBLE) {
        actionBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
            AnimRes.transition_out_from_bottom));
        actionBar.setVisibility(View.INVISIBLE);
      } else {
        actionBar.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public final void abandonAudioFocus() {
    // Also cancels the hide timer and the controller's progress updates. The AudioManager call is
    // skipped once the fragment is detached.
    handler.removeCallbacksAndMessages(null);
    playerController.handler.removeCallbacksAndMessages(null);
    new StringBuilder("abandonAudioFocus() - ").append(this);
    if (getActivity() != null) {
      AudioManager audioManager =
          (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
      audioManager.abandonAudioFocus(this);
    }
  }

  @Override
  public final void setControlsShown(boolean show) {
    setControlsVisible(show);
    handler.removeCallbacksAndMessages(null);
    // Unlike restartHideTimer, this starts the timer even outside full screen.
    if (show)
      handler.postDelayed(hideControlsTask, 6000L);

  }

  @Override
  public final void restartHideTimer() {
    if (fullScreen) {
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(hideControlsTask, 6000L);
    }
  }

  @Override
  public final void seekBy(int increment) {
    restartHideTimer();
    if (currentVideo != null) {
      // The SeekBar clamps the new progress to its range; for example, 60,000 plus 10,000 gives
      // 70,000. A seek is still requested from the current bar position when the bar is not
      // seekable.
      if (playerController.seekable) {
        playerController.seekBar.setProgress(playerController.seekBar
            .getProgress() + increment);
      }
      seekFromPosition(playerController.getPositionFor(currentVideo));
    }
  }

}
