/*
 * Abstract fragment that drives a player screen. It finds its overlay controls, takes item lists
 * and play requests through PlayerView, asks the host activity for a PlaybackController per item,
 * and passes the resolved stream to subclasses through onVideoSelected and onUriResolved. play
 * either enqueues the item on the resolver or, when there is none, calls onStreamReady itself with
 * the default quality URL. onStreamReady posts a UriResolvedTask, so the subclass hooks run on the
 * handler's thread. The handler, currentVideo, resolver, controls and progressTask are shared with
 * the package's task classes, and onActivityCreated must run before any method that touches host
 * or the views.
 */
package com.eldelin.fuugo.cast;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Vector;

public abstract class PlayerFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener, PlayerView, PlayerCallback {

	/**
	 * Returns false on every call. Being static, it can be hidden by a subclass but not
	 * overridden.
	 */
	protected static boolean isLive() {
		return false;
	}
	protected PlayerOptions options;

	private PlayerHost host;
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * fragment. The hide, progress, error and stream tasks all post here, which lets onPause
     * cancel them together.
     */
    Handler handler = new Handler();

    /**
     * Assigned first thing in play and read later by SeekRetryCallback; it is null until the first
     * play call.
     */
    MediaItem currentVideo;

    View controls;
    private ImageButton playPauseButton;
    private ImageButton toggleButton;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView timeAgoText;
    private View progressView;
    private int seekPosition = 0;
    /**
     * Controller that the host returned for currentVideo in play. When it is null, play hands the
     * default quality URL straight to onStreamReady.
     */
    PlaybackController resolver;
    private int audioFocusState = -1;

    private boolean controlsTapped = false;
    private HideControlsTask hideControlsTask = new HideControlsTask(this);
    /**
     * Read by HideControlsTask; while it is true, each run defers hiding by another 6000 ms.
     */
    boolean hideSuspended = false;    
    ProgressUpdateTask progressTask = new ProgressUpdateTask(this);

    /**
     * Rebuilt by each loadVideos call and holds every item passed in, including items no resolver
     * claimed.
     */
    private Vector<MediaItem> videoList = new Vector<MediaItem>();

    /**
     * Invoked by UriResolvedTask on the handler thread, just before onUriResolved with the same
     * item.
     */
    public abstract void onVideoSelected(MediaItem video);

    /**
     * Runs after onVideoSelected with the resolved stream, for a subclass that plays it on this device.
     */
    protected void onUriResolved(MediaItem video, Uri uri, PlaybackCallback callback, long seekOffset) {
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StringBuilder("onCreate() - ").append(this);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity must implement PlayerHost. Otherwise the ClassCastException is rethrown
		// with the activity's description in its message.
		try {
			host = (PlayerHost) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement PlayerCallback");
		}
		// These lookups fill the view fields that play and getProgress use without null checks.
		// Any id missing from the layout leaves its field null.
		View view = getView();
		controls = view.findViewById(ViewIds.player_control);
		playPauseButton = (ImageButton) view.findViewById(ViewIds.player_control_button);
		toggleButton = (ImageButton) view.findViewById(ViewIds.player_control_toggle_view_mode_button);
		seekBar = (SeekBar) view.findViewById(ViewIds.player_control_seek_bar);
		timeAgoText = (TextView) view.findViewById(ViewIds.player_control_elapsed_time);
		progressView = view.findViewById(ViewIds.player_control_text_separator);
		durationText = (TextView) view.findViewById(ViewIds.player_control_duration);
	}

    void updateSystemUi(boolean visible) {
        // Mode 2 toggles the navigation bar between visible and hidden. Mode 1 uses low-profile
        // instead, and any other mode, including the default 0, changes nothing.
        if (options.uiMode == 2) {
            // A device reporting both a back key and a home key returns early, so its system UI is
            // left as it is.
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            boolean hasSystemNavKeys = hasBackKey && hasHomeKey;
            
            if (hasSystemNavKeys) {
                return;
            }

            View decorView = getActivity().getWindow().getDecorView();
            if (visible) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else if (options.uiMode == 1) {
            // show is the inverse of visible, so hiding the controls dims the bars. Showing them
            // resets to VISIBLE only if the current flags equal exactly
            // SYSTEM_UI_FLAG_LOW_PROFILE, so any extra flag blocks the reset.
            boolean show = !visible;
            if (show) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else if (getActivity().getWindow().getDecorView().getSystemUiVisibility()
                       == View.SYSTEM_UI_FLAG_LOW_PROFILE) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    void setActionBarVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        // Action bar changes apply only to AppCompatActivity hosts; other activities are left
        // untouched.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            if (visible) {
                compatActivity.getSupportActionBar().show();
            } else {
                compatActivity.getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A null token clears every pending callback and message on this handler. That stops the
        // hide timer, the progress loop, and any queued error or stream task.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-registers as the resolver's listener after onStop removed it, but only when a play
        // call has already set a resolver.
        if (resolver != null) {
            resolver.setListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (resolver != null) {
            resolver.removeListener(this);
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }

	@Override
    public final void onPlaybackFailed(MediaItem video, int errorType, String recoveryAction, String message) {
        // The error view is shown through the handler, so it runs on the handler's thread rather
        // than the caller's.
        handler.post(new ShowErrorTask(this, message));
    }

    @Override
    public final void loadVideos(Vector<MediaItem> videos) {
        new StringBuilder("loadVideos() - ").append(videos.size());

        // Example: with items A, B and C whose resolvers are R1, null and R2, R2.setItems gets [A,
        // C] and videoList becomes [A, B, C]. An empty input clears the list and calls no
        // resolver.
        videoList.clear();
        if (!videos.isEmpty()) {
            Vector<MediaItem> videosWithServer = new Vector<MediaItem>();

            PlaybackController server = null;
            for(MediaItem i : videos) {
                PlaybackController sp = host.findResolver(i);
                if(sp != null) {
                    videosWithServer.add(i);
                    server = sp;
                } 
            }

            // server holds the last non-null resolver found, and it alone receives every item that
            // had any resolver.
            if (server != null) {
                server.setItems(videosWithServer);
            }
        }

        // Every input item is kept here, whether or not a resolver was found for it.
        videoList.addAll(videos);
    }

	@Override
	public final void play(MediaItem video) {
		new StringBuilder("play() - ").append(video);

        // Set before anything else, because the live check below and later SeekRetryCallback runs
        // read currentVideo.
        currentVideo = video;

        // Seekable subclasses get their seek bar, time texts and separator reset and hidden for
        // the new item.
        if(this instanceof Seekable) {
            seekPosition = 0;
            seekBar.setProgress(0);
            seekBar.setMax(0);
            timeAgoText.setText("00:00:00");
            timeAgoText.setVisibility(View.INVISIBLE);
            durationText.setText("00:00:00");
            durationText.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        }

        final QualityUrl quality = currentVideo.getDefaultQuality();
        // An item counts as live when its default quality carries params flagged live, or when its
        // stream info reports live.
        if ((quality.hasParams() && quality.params.isLive) || currentVideo.getStreamInfo().isLive()) {
            timeAgoText.setVisibility(View.VISIBLE);
            // diff stays -1, so the condition is false and the text becomes the present_time
            // string instead of a formatted time-ago.
            long diff = -1;
            timeAgoText.setText((diff > 0) ? String.format(getActivity().getString(Strings.time_ago),
                                                           DateUtils.formatUtcTime(diff)) : getActivity()
                                .getString(Strings.present_time));

            durationText.setVisibility(View.GONE);
            progressView.setVisibility(View.INVISIBLE);
            playPauseButton.setImageResource(Drawables.ic_pause);
        }

		// A hidden overlay fades in and starts a 6000 ms hide timer. An already visible one only
		// has its timer restarted, so the controls hide 6 s after the latest play.
		if (controls.getVisibility() != View.VISIBLE) {
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(
					getActivity(), Animations.transition_in_from_bottom);
			controls.startAnimation(myFadeInAnimation);
			controls.setVisibility(View.VISIBLE);
            handler.postDelayed(hideControlsTask, 6000);

            if (options.actionBarMode == 1) {
                setActionBarVisible(true);
            }
            updateSystemUi(true);
		} else {
			handler.removeCallbacks(hideControlsTask);
			handler.postDelayed(hideControlsTask, 6000);
		}
		setControlsShown(true);

        // Focus is requested on every play. The result only affects logging, and playback goes
        // ahead even if focus is denied.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int res = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                                                 AudioManager.AUDIOFOCUS_GAIN);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            new StringBuilder("requestAudioFocus() - granted - ").append(this);
        }
        // The listener is attached before notifyPlaying and enqueue, so callbacks from the
        // resolver reach this fragment.
        resolver = host.findResolver(currentVideo);
        if (resolver != null) {
            resolver.setListener(this);
        }

        host.notifyPlaying(video);
        
        // Without a resolver, onStreamReady is called synchronously here with offset 0 and no
        // callback. Its posted task still runs only after play returns.
        if(resolver != null) {
            new StringBuilder("resolveUrl() - ").append(resolver);
            resolver.enqueue(video);
        } else
            onStreamReady(video, Uri.parse(video.getDefaultQuality().url), 0, null);
    }

	public void setControlsShown(boolean visible) {}

	@Override
	public final void onStreamReady(final MediaItem video, Uri playbackUri, long seekPreference, PlaybackCallback callback) {
		new StringBuilder("onUriResolved() - ").append(video).append(", uri: ").append(playbackUri)
				.append(", seekOffset: ").append(seekPreference);
		// The cast narrows the long offset, so values above Integer.MAX_VALUE wrap around.
		seekPosition = (int) seekPreference;

        // Posting defers the subclass hooks to the handler's thread, whichever thread the resolver
        // calls from.
        handler.post(new UriResolvedTask(this, video, playbackUri, callback, seekPreference));
	}

    @Override
    public final boolean onBackPressed() {
        // When both flags hold, back acts as a click on the toggle button and the event is
        // consumed. Otherwise false lets the caller handle it.
        if (controlsTapped && options.showControls) {
            toggleButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    public final Fragment asFragment() {
        return this;
    }

    @Override
    public void onAudioFocusChange(int focus) {
        new StringBuilder("onAudioFocusChange() - ").append(this);
        audioFocusState = focus;
    }

    @Override
    public final void seekTo(int position) {
        // The host decides when to run the callback; the seek happens only if and when onAction is
        // invoked.
        host.requestSeek(new SeekRetryCallback(this, position), position);
    }

    @Override
    public final int getProgress() {
        // Non-Seekable fragments always report 0.
        return (this instanceof Seekable ? seekBar.getProgress() : 0);
    }

    @Override
    public void onVideoChanged(MediaItem video) {
        // Default no-op
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Releases the focus requested in play for this listener.
		audioManager.abandonAudioFocus(this);
		new StringBuilder("onDestroy() - ").append(this);
	}
}
