/*
 * A custom LinearLayout that drives the player's seek bar, elapsed and duration labels, play/pause
 * icon and view-mode icon. Each time updateSeekBar is called, it reads the item's default quality
 * and picks one of three layouts. Live DVR streams with params get a bar that counts back from the
 * live edge. Other streams with params are shown or hidden by their seek mode. Streams without
 * params are hidden if live, and otherwise sized from the duration stored by setNativeDuration.
 * The listener must be set before updateSeekBar or any seek-bar event, because positions and the
 * current item are read through it. The package-visible fields seekable, tracking and paused are
 * shared with code outside this class.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerParams;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;
import com.eldelin.fuugo.player.api.StreamInfo;
import com.eldelin.fuugo.utils.DateUtils;

public class PlayerController extends LinearLayout implements OnSeekBarChangeListener {

  // Controls
  SeekBar seekBar;
  TextView durationText;
  TextView elapsedText;
  ImageButton playPauseButton;
  private ImageButton viewModeButton;
  /**
   * Private and never reassigned here, so both seek-bar setup methods always run their body.
   */
  private boolean active = true;

  // State
  boolean seekable = false;
  /**
   * True only while a touch drag on the bar is in progress, between onStartTrackingTouch and
   * onStopTrackingTouch.
   */
  boolean tracking = false;
  /**
   * Stays 0 until setNativeDuration is called; it is only used for non-live items whose default
   * quality has no params.
   */
  private long nativeDuration = 0;

  boolean paused = false;

  // Collaborators
  PlayerControls listener;

  /**
   * Holds the pending progress updates; PlayerFragment.abandonAudioFocus clears it directly.
   */
  Handler handler = new Handler();

  public PlayerController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Updates the paused state and the play/pause button icon
  void setPaused(boolean paused) {
    this.paused = paused;
    if (playPauseButton != null) {
      if (paused) {
        playPauseButton.setImageResource(DrawableRes.icon_play);
      } else {
        playPauseButton.setImageResource(DrawableRes.icon_pause);
      }
    }
  }

  /**
   * Each child is found by id, so the layout must contain the seek bar, both labels and both
   * buttons, or the listener calls below throw. The time panel and the rewind and fast-forward
   * buttons are looked up later, in setSeekBarVisible.
   */
  protected void onFinishInflate() {
    super.onFinishInflate();

    seekBar = (SeekBar) findViewById(IdRes.player_control_seek_bar2);
    seekBar.setOnSeekBarChangeListener(this);

    durationText =
        (TextView) findViewById(IdRes.player_control_duration);

    elapsedText =
        (TextView) findViewById(IdRes.player_control_elapsed_time);

    playPauseButton =
        (ImageButton) findViewById(IdRes.player_control_toggle_play_pause_button);
    playPauseButton.setOnClickListener(new ControlsToggleListener(this));

    viewModeButton =
        (ImageButton) findViewById(IdRes.player_control_toggle_view_mode_button);
    viewModeButton.setOnClickListener(new StopClickListener(this));
  }

  public void setPlayerControllerListener(PlayerControls listener) {
    this.listener = listener;
  }

  public void setNativeDuration(long duration) {
    nativeDuration = duration;
  }

  /**
   * A null item changes nothing, but a non-null item must have a default quality. Live params take
   * priority over the seek mode, and live items without params hide the bar.
   */
  public final void updateSeekBar(MediaItem item) {
    if (item != null) {
      new StringBuilder("updateSeekBar() - ").append(item);
      StreamInfo streamInfo = item.getStreamInfo();
      QualityUrl quality = item.getDefaultQuality();
      if (quality.hasParams()) {
        if (quality.params.isLive) {
          setSeekBarForLiveDvr(quality.params.duration);
        } else {
          configureBackEndSeeking(quality.params);
        }
      } else {
        if (streamInfo.isLive()) {
          seekable = false;
          setSeekBarVisible(false);
        } else {
          setSeekBarForVod(nativeDuration);
        }
      }
    }
  }

  /**
   * BACKEND and NATIVE lay out the bar the same way here; they differ only in how
   * PlayerFragment.seekFromPosition performs the seek. A seek mode outside these three leaves the
   * bar and seekable unchanged.
   */
  private void configureBackEndSeeking(PlayerParams params) {
    new StringBuilder("configureBackEndSeeking() - ").append(params);
    if (params.seekMode == SeekMode.BACKEND) {
      setSeekBarForVod(params.duration);
      seekable = true;
    } else if (params.seekMode == SeekMode.NATIVE) {
      setSeekBarForVod(params.duration);
      seekable = true;
    } else if (params.seekMode == SeekMode.NOT_SEEKABLE) {
      seekable = false;
      setSeekBarVisible(false);
    }
  }

  /**
   * The time panel must exist, but rewind and fast-forward are optional, and both are touched only
   * when both are present.
   */
  private void setSeekBarVisible(boolean visible) {
    // TODO Move inside invisible controls group
    View timePanel = findViewById(IdRes.player_control_time_text_panel);
    View rewindButton = findViewById(IdRes.player_control_rewind_button);
    View fastForwardButton = findViewById(IdRes.player_control_fast_forward_button);
    if (visible) {
      seekBar.setVisibility(View.VISIBLE);
      timePanel.setVisibility(View.VISIBLE);
      if (rewindButton != null && fastForwardButton != null) {
        rewindButton.setVisibility(View.VISIBLE);
        fastForwardButton.setVisibility(View.VISIBLE);
      }
    } else {
      seekBar.setVisibility(View.GONE);
      timePanel.setVisibility(View.GONE);
      if (rewindButton != null && fastForwardButton != null) {
        rewindButton.setVisibility(View.GONE);
        fastForwardButton.setVisibility(View.GONE);
      }
    }
  }

  private void setSeekBarForVod(long duration) {
    if (active) {
      setSeekBarVisible(true);
      // A zero or negative duration shows the placeholder text hidden, so onProgressChanged later
      // knows to fade the elapsed label in.
      if (duration > 0) {
        durationText.setText(DateUtils.formatUtcTime(duration));
        if (durationText.getVisibility() == View.INVISIBLE) {
          durationText.startAnimation(AnimationUtils.loadAnimation(getContext(),
              AnimRes.fade_in));
          durationText.setVisibility(View.VISIBLE);
        }
      } else {
        durationText.setText("XX:XX:XX");
        durationText.setVisibility(View.INVISIBLE);
      }
      int position = listener.getPosition();
      if (position > 0)
        seekBar.setProgress(position);
      // The cast to int means durations above Integer.MAX_VALUE milliseconds wrap around.
      seekBar.setMax((int) duration);
      // Removing everything first keeps at most one pending progress update, which is posted one
      // second later.
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new ProgressUpdater(this), 1000L);
      // 'Tis seekable
      seekable = true;
    }
  }

  /**
   * Here duration is the DVR window. The bar runs from the start of the window, and the label
   * shows how far playback is behind live. For example, duration 3,600,000 and position 600,000
   * put the bar at 600,000 and label it as 3,000,000 ms ago. Pending updates are cancelled, and
   * unlike VOD no new update is posted.
   */
  private void setSeekBarForLiveDvr(long duration) {
    if (active) {
      new StringBuilder("setSeekBarForLiveDvr() - progress: ").append(listener
          .getPosition());
      setSeekBarVisible(true);
      durationText.setVisibility(View.GONE);
      elapsedText.setMinimumWidth(getResources().getDimensionPixelSize(
          DimenRes.button_min_width));
      elapsedText.setGravity(Gravity.CENTER_HORIZONTAL);
      int progressInMs = (int) duration - listener.getPosition();
      elapsedText.setVisibility(View.VISIBLE);
      elapsedText.setText(formatElapsed(getContext(), progressInMs));
      seekBar.setMax((int) duration);
      seekBar.setProgress(listener.getPosition());
      handler.removeCallbacksAndMessages(null); // Interrupt prev updates
      seekable = true;
    }
  }

  /**
   * A positive value fills the time_ago format with the formatted time. A value of zero or less
   * shows the present_time text instead.
   */
  private static String formatElapsed(Context context, long elapsedTime) {
    return elapsedTime > 0 ? String.format(context.getString(StringIds.time_ago),
        DateUtils.formatUtcTime(elapsedTime)) : context
        .getString(StringIds.present_time);
  }

  public void onProgressChanged(SeekBar hue, int progress, boolean fromUser) {
    // A programmatic reset to 0 is skipped, so the placeholder text stays in place.
    if (progress > 0 || fromUser) {
      MediaItem item = listener.getItem();
      if (item != null) {
        QualityUrl quality = item.getDefaultQuality();
        boolean forward = true;
        if (quality.hasParams() && quality.params.isLive) {
          forward = false;
          // For live DVR, progress becomes the distance from the end of the window. For example,
          // duration 3,600,000 and progress 3,500,000 give 100,000, which is labelled as ago text.
          progress = (int) quality.params.duration - progress;
        }
        boolean wasInvisible = false;
        wasInvisible = elapsedText.getText() == "XX:XX:XX";
        if (forward) {
          elapsedText.setText(DateUtils.formatUtcTime(progress));
        } else {
          elapsedText.setText(formatElapsed(getContext(), progress));
        }
        if (wasInvisible) {
          elapsedText.startAnimation(AnimationUtils.loadAnimation(getContext(),
              AnimRes.fade_in));
          elapsedText.setVisibility(View.VISIBLE);
        }
      }
    }
    // Key or D-pad changes (the bar is focused and not in touch mode) restart playback at once.
    // Touch drags wait for onStopTrackingTouch instead.
    if (fromUser && isUserInteracting()) {
      listener.start();
    }
  }

  // Utility focus check
  final boolean isUserInteracting() {
    return !seekBar.isInTouchMode() && seekBar.hasFocus();
  }

  public void onStartTrackingTouch(SeekBar arg0) {
    tracking = true;
  }

  public void onStopTrackingTouch(SeekBar arg0) {
    tracking = false;
    // After a touch drag the device is in touch mode, so isUserInteracting is false and playback
    // is started here.
    if (!isUserInteracting()) {
      listener.start();
    }
  }

  /**
   * For example, progress 30,000 of max 120,000 gives 0.25. A max of 0 yields NaN or Infinity
   * under double division.
   */
  public double getCurrentPositionFromSeekBarAsPercentage() {
    return (double) seekBar.getProgress() / (double) seekBar.getMax();
  }

  // Live streams count the position back from the end of the seek bar
  public final int getPositionFor(MediaItem item) {
    QualityUrl quality = item.getDefaultQuality();
    // For example, a live bar with max 3,600,000 and progress 3,500,000 returns 100,000. The item
    // must be non-null.
    return (quality.hasParams() && quality.params.isLive) ? seekBar.getMax() - seekBar.getProgress()
        : seekBar.getProgress();
  }

  public void setFullScreen() {
    viewModeButton.setImageResource(DrawableRes.icon_minimize);
  }

  public void setDetailScreen() {
    viewModeButton.setImageResource(DrawableRes.icon_maximize);
  }

  /**
   * Returns the last maximum set on the bar, which is 0 after PlayerFragment.requestPlayback
   * resets it.
   */
  public int getDuration() {
    return seekBar.getMax();
  }

}
