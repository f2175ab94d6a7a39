/*
 * Plays media items in a VideoPlayerView through the platform MediaPlayer on behalf of the
 * PlayerFragment host. A selection is authorized through the host callback first. An authorized
 * item reaches startPlayback, which seeks to a restored position, enqueues it with the
 * PlaybackController session, or without a session plays its default quality URL directly.
 * onStreamReady drops streams for items no longer current, may hand the stream to a cast device,
 * and posts an AudioFocusRequest with the URI. The resolving flag and pendingVideo let only one
 * stream resolve at a time, and canAutoRestart allows at most two automatic restarts for
 * connectivity-type errors.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.GestureHelper;
import com.eldelin.fuugo.coremobile.ui.VideoEventListener;
import com.eldelin.fuugo.coremobile.ui.VideoPlayerView;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.player.api.SeekMode;

import java.util.Locale;
import java.util.Vector;

/**
 *
 * Use NativePlayerFragment with player that uses native Android APIs, e.g. {@link MediaPlayer}.
 *
 */
@Deprecated
public class NativePlayerFragment extends PlayerFragment implements MediaPlayer.OnSeekCompleteListener, VideoEventListener,
        PlayerCallback {

	VideoPlayerView videoView;
	TextView messageView;
	View loadingScreen;

	/**
	 * Automatic restarts made since the last fresh start. canAutoRestart compares it with a limit
	 * of 2, and resetRetries clears it along with errors.
	 */
	int retryCount = 0;

	/**
	 * Errors gathered for the current video and passed to the messenger when no stream URL is
	 * available; cleared together with retryCount.
	 */
	Vector<com.eldelin.fuugo.utils.Error> errors = new Vector<com.eldelin.fuugo.utils.Error>();
	/**
	 * Null until setPlaybackController is called. Without it, startPlayback plays the default
	 * quality URL directly, and describeError adds no session line.
	 */
	PlaybackController session = null;
	/**
	 * Set by startPlayback and onPlayerShown, cleared by onPause and onPlayerHidden; isActive
	 * reports it.
	 */
	private boolean active =  false;
	/**
	 * A no-argument Handler is bound to the thread that constructs the fragment. Everything posted
	 * to it is dropped in onPause and onStop.
	 */
	Handler handler = new Handler();

	/**
	 * The video the user chose last. isSelectionChanged compares it with currentVideo by priority.
	 */
	MediaItem pendingVideo = null;
	/**
	 * True from playUri until onStreamSettled or onAuthorizationFailed. While it is set,
	 * onVideoSelected only records pendingVideo.
	 */
	boolean resolving = false;
	private String sectionName = "INVALID";

	/**
	 * Offset taken from onStreamReady or onVideoPositionChanged. getPlayerLayout uses it to turn
	 * the player's own position into a timeline position.
	 */
	private long seekOffset = 0;

	/**
	 * Created only when PlaybackTracker is initialized; otherwise it stays null.
	 */
	PositionReporter castHelper = null;
	private boolean restartPending = false;
	/**
	 * Set while the fragment is stopped; a player prepared then is not started.
	 */
	boolean stopped = false;

	/*
	 * Builds a readable description of a MediaPlayer error, extended by the session's own description if available.
	 */
	String describeError(int what, int extra) {
		String whatText;
		switch (what) {
			case 1:
				whatText = "[MediaPlayer] Unknown error";
				break;
			default:
				whatText = "[MediaPlayer] " + what;
				break;
		}

		// Example: for what 1 and extra -1007, the result is "[MediaPlayer] Unknown error", then
		// the [MALFORMED] line, and a third line with the session's title and range when a session
		// is set.
		StringBuilder message = new StringBuilder().append(whatText + "\n");

		String extraText;
		switch (extra) {
			case Integer.MIN_VALUE:
				extraText = "[UNKNOWN] This is most probably caused by illegal video encoding or too big video: -2147483648";
				break;
			case -1010:
				extraText = "[UNSUPPORTED] Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.";
				break;
			case -1007:
				extraText = "[MALFORMED] Bitstream is not conforming to the related coding standard or file spec.";
				break;
			case 200:
				extraText = "[INVALID] Unable to play video: not valid for progressive playback.";
				break;
			default:
				extraText = "[UNHANDLED] " + extra;
				break;
		}

		String result = message.append(extraText).toString();
		// The session's title must not be null here, since it is upper-cased in the default
		// locale.
		if (session != null) {
			result = result + "\n" + "[" + session.getTitle().toUpperCase(Locale.getDefault()) + "] " + session.getRange(what, extra);
		}
		return result;
	}

	void playUri(Uri uri, PlaybackCallback playbackCallback) {
		// Fresh listeners bound to playbackCallback are installed before the URI is set, so the
		// prepared, info, completion and error events of this load reach them. Afterwards a stream
		// counts as resolving until onStreamSettled.
		videoView.setOnInfoListener(new InfoListener(this, playbackCallback));
		videoView.setOnPreparedListener(new PreparedListener(this, playbackCallback));
		videoView.setOnCompletionListener(new CompletionListener(this, playbackCallback));
		videoView.setOnErrorListener(new PlaybackErrorListener(this));
		videoView.setVideoURI(uri);
		loadingScreen.setVisibility(View.VISIBLE);
		resolving = true;
	}

	/*
	 * Returns true if another video was selected while the current one was being prepared.
	 */
	boolean isSelectionChanged() {
		// Items are compared by priority, not by identity; a null pendingVideo means nothing else
		// was chosen. currentVideo must be non-null whenever pendingVideo is set.
		if (pendingVideo != null && pendingVideo.getPriority() != currentVideo.getPriority()) {
			new StringBuilder("... prepared video: ").append(currentVideo);
			new StringBuilder("... lastly selected video: ").append(pendingVideo);
			return true;
		}
		return false;
	}

	void restart() {
		new StringBuilder("restart() - ").append(retryCount + 1).append("/2");
		// Passing true makes startPlayback increment retryCount instead of clearing it.
		startPlayback(currentVideo, true);
	}

	@Override
	public String toString() {
		return "NativePlayerFragment@" + Integer.toHexString(hashCode()) + ", section=" + sectionName;
	}

	/**
	 * Use this method to create a new instance of this class.
	 *
	 * @return Instance of NativePlayerFragment.
	 */
	public static NativePlayerFragment newInstance() {
		NativePlayerFragment fragment = new NativePlayerFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflater.inflate(Layouts.fragment_media_player, container, false);
		videoView = (VideoPlayerView) view.findViewById(IdRes.video_frame_videoview);
		videoView.setFocusable(false);
		videoView.setGestureListener(GestureHelper.create(this));

		messageView = (TextView) view.findViewById(IdRes.video_frame_textview);
		loadingScreen = (View) view.findViewById(IdRes.video_frame_loading_screen_root);

		videoView.setOnSeekCompleteListener(this);
		videoView.setEventListener(this);

		if (PlaybackTracker.isInitialized()) {
			castHelper = new PositionReporter(this, (byte) 0);
		}

		restoreState(savedInstanceState);
		return view;
	}
	
	@Override
	public final void setPlaybackController(PlaybackController session) {
		new StringBuilder("setSession() - ").append(session);
		this.session = session;
	}
	
	@Override
	protected final void startPlayback(Section section, MediaItem currentSelection, Vector<MediaItem> items) {
        sectionName = section.toString();
		if (session != null) {
			session.setItems(items);
		}
		
		// Playback begins only when AuthorizationCallback acts on the host's authorization of the
		// selected item; the session has already received the full item list.
		callback.authorizeMediaItem(currentSelection, new AuthorizationCallback(this, currentSelection));
	}
	
	@Override
	public final void restoreVideoPosition(MediaItem selection, long lastKnownMillis) {
		super.restoreVideoPosition(selection, lastKnownMillis);
		// Replays the current video as an automatic restart, so this counts toward the retry
		// limit.
		startPlayback(currentVideo, true);
	}
	
	void startPlayback(MediaItem media, boolean autoRestart) {
		new StringBuilder("startPlayback() - ").append(media).append(", auto restart: ").append(autoRestart);
		active = true;
		
		// A restart counts toward the limit of 2 checked by canAutoRestart. A fresh start clears
		// both the count and the collected errors.
		if (autoRestart) {
			retryCount ++;
		} else {
			resetRetries();
		}
		
		messageView.setText("");
		videoView.resetPlayer(true);
		
		// currentVideo is set before any stream is requested; onStreamReady ignores a stream whose
		// item is no longer this object.
		this.currentVideo = media;
		callback.onVideoPaused(media);
		
		// The first branch seeks to the last known position and clears the flag, so a restore
		// applies only once. With a session the item is enqueued there. Otherwise the default
		// quality URL is used at once, with offset 0 and no playback callback.
		if (restorePlayback) {
			restorePlayback = false;
			seekToLastKnownPosition2();
		} else if (session != null) {
			session.enqueue(media);
		} else {
			onStreamReady(media, Uri.parse(media.getDefaultQuality().url), 0, null);
		}
	}
	
	@Override
	public final void onStreamReady(MediaItem item, Uri uri, long offset, PlaybackCallback callback) {
		new StringBuilder("onUriResolved() - ").append(item).append(", ").append(uri.toString()).append(", seek offset: ").append(offset);
		
		// An empty URI counts as no stream. The error is reported, the loading screen hidden, and
		// onStreamSettled lets a selection that was waiting proceed.
		if (item != currentVideo) {
			new StringBuilder("... was cancelled by user. Current Video is: ").append(currentVideo);
		} else if (!uri.toString().isEmpty()) {
			// report to cast device if one is available
			if (getActivity() instanceof com.eldelin.fuugo.cast.ui.RemotePlayerControls // cast integration is available
					&& !MobileApplication.isTelevision(getActivity())
					&& getResources().getBoolean(BoolRes.cfg_chromecast_enabled)) {

				// The cast device is told to start at the position currently shown on the seek
				// bar.
				int position = playerControl.getCurrentPositionFromSeekBarAsMillis();
				
				((com.eldelin.fuugo.cast.ui.RemotePlayerControls) getActivity()).loadStream(item, uri, position);
			}
			
			seekOffset = offset;
			
			// Starting is posted rather than done inline, so onPause and onStop can still cancel
			// it through removeCallbacksAndMessages.
			handler.post(new AudioFocusRequest(this, uri, callback));
		} else {
			errors.add(new com.eldelin.fuugo.utils.Error("No url", 3032));
			messenger.onSearchError(getResources().getString(StringIds.unable_to_play), "No url for " + item.getStreamInfo().getUrl(), errors);
			loadingScreen.setVisibility(View.GONE);
			onStreamSettled();
		}
	}
	
	@Override
	public final void stopPlayback() {
		videoView.resetPlayer(true);
		loadingScreen.setVisibility(View.GONE);
	}
	
	@Override
	public final void onCastClosed() {
		videoView.release();
		// Also clears every callback pending on the view's own handler, including the open timeout
		// that cancelTimeout removes.
		videoView.handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public final void hideCurtain() {
		videoView.openVideo2();
	}
	
	final void resetRetries() {
		retryCount = 0;
		errors.clear();
	}
	
	@Override
	protected final void onVideoSelected(MediaItem video) {
		new StringBuilder("requestPlayback() - ").append(video);
		messageView.setText("");
		loadingScreen.setVisibility(View.VISIBLE);
		pendingVideo = video;
		
		// While a uri is resolving, only pendingVideo is updated; onStreamSettled requests its
		// authorization once the stream in hand has started or failed.
		if (!resolving) {
			callback.authorizeMediaItem(video, new PlaybackAuthCallback(this, video));
		}
	}
	
	@Override
	protected final void onRelease() {
		// Toggles playback: a playing video pauses, and any other state starts it.
		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			videoView.start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		stopped = false;
        new StringBuilder("onStart() - ").append(this);

		if (session != null) {
			session.setListener(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
        new StringBuilder("onStop() - ").append(this);

		if (session != null) {
			session.removeListener(this);
		}

		// Pending posts such as AudioFocusRequest and FallbackRunnable are dropped. The player is
		// released, and the four listeners installed by playUri are detached.
		handler.removeCallbacksAndMessages(null);
		videoView.release();
		videoView.setOnErrorListener(null);
		videoView.setOnPreparedListener(null);
		videoView.setOnInfoListener(null);
		videoView.setOnCompletionListener(null);
	}

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder("onResume() - ").append(this);

        videoView.openVideo2();
    }

	@Override
	public void onPause() {
		super.onPause();
        new StringBuilder("onPause() - ").append(this);

		active = false;
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public final void onPlaybackFailed(MediaItem item, final int errorCode, String message, final String details) {
		// Failure handling runs later on the handler's thread, and it is dropped if onPause or
		// onStop clears the handler before it runs.
		handler.post(new FallbackRunnable(this, details, item, errorCode, message));
	}
	
	@Override
	public final boolean isActive() {
		return active;
	}
	
	@Override
	protected final void onVideoPositionChanged(MediaItem currentSelection, long duration) {
		// Only with a session: the player is reset, the item is enqueued at the new point, and
		// that point is kept as seekOffset so later positions are shifted by it. Without a session
		// nothing happens.
		if (session != null) {
			new StringBuilder("... duration: ").append(currentSelection.getDefaultQuality().params.duration);
			
			new StringBuilder("... MediaPlayer position: ").append(videoView.getCurrentPosition());
			
			loadingScreen.setVisibility(View.VISIBLE);
			videoView.resetPlayer(true);
			seekOffset = duration;
			session.enqueueAt(currentSelection, duration);
		}
	}
	
	@Override
	protected final void onSeek(long timeRemaining) {
		// Playback pauses for the seek; onSeekComplete hides the loading screen and starts the
		// player again.
		loadingScreen.setVisibility(View.VISIBLE);
		videoView.pause();
		videoView.seekTo((int)timeRemaining);
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		loadingScreen.setVisibility(View.GONE);
		videoView.start();
	}
	
	@Override
	protected final int getPlayerLayout() {
		// Returns the timeline position, chosen by the default quality's params. A prefetched item
		// with params duration 600000 and seekOffset 120000 gives 480000, whatever the player
		// reports. A non-prefetched item with a non-native seek mode, player position 5000 and
		// seekOffset 120000 gives 125000. NATIVE seek mode, Android 4.4.4, items without params
		// and a null currentVideo all return the player's position alone.
		if (currentVideo != null) {
			
			QualityUrl quality = currentVideo.getDefaultQuality();
			
			if (quality.hasParams()) {
				if (quality.params.prefetch) {
					// position is derived from the duration and the seek offset
					return (int) quality.params.duration - (int)seekOffset;
					
				} else if (quality.params.seekMode == SeekMode.NATIVE) {
					// just return video view position
					return videoView.getCurrentPosition();
					
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && Build.VERSION.RELEASE.equals("4.4.4")) {
	                return videoView.getCurrentPosition();
	            } else {
					return videoView.getCurrentPosition() + (int) seekOffset;
				}
			}
		}
		// for streams without params
		return videoView.getCurrentPosition();
	}
	
	@Override
	protected final boolean isSeekBarEnabled() {
		// The seek bar is usable only while the player is playing, so it stays off while paused or
		// preparing.
		return videoView.isPlaying();
	}
	
	/* 
	 * Seek to a specific pos on the timeline. 
     */
	@Override
	public final void onDurationKnown(final long timeInMillis) {
		updateDuration(timeInMillis);
	}

	@Override
	public final void onPlayerHidden() {
		super.onPlayerHidden();
		active = false;
	}
	
	@Override
	public final void onPlayerShown() {
		super.onPlayerShown();
		active = true;
	}

	/*
	 * Server, timeout and I/O errors are reported as connectivity problems, everything else as malformed data.
	 */
	static String getErrorReason(Context context, int what, int extra) {
		// Example: what 100 or extra -110 returns the connectivity text, while what 1 with extra
		// -1007 matches none of the four codes and reports malformed data. canAutoRestart checks
		// the same four codes.
		return what != 100 && extra != -110 && extra != -1004 && what != -38 ? context.getString(StringIds.error_reason_malformed_data)
				: context.getString(StringIds.error_reason_bad_connectivity);
	}

	/**
	 * The host learns that the current video renders.
	 */
	final void onRenderingStarted() {
		callback.onVideoStarted(currentVideo);
	}

	/**
	 * Cancels the open timeout that VideoPlayerView posted.
	 */
	final void cancelTimeout() {
		videoView.handler.removeCallbacksAndMessages(null);
	}

	final void startAuthorizedPlayback(MediaItem video) {
		startPlayback(video, false);
	}

	/**
	 * The stream in hand has started or failed: a video selected meanwhile is authorized and
	 * played as the first one was.
	 */
	final void onStreamSettled() {
		resolving = false;
		if (isSelectionChanged()) {
			callback.authorizeMediaItem(pendingVideo, new PlaybackAuthCallback(this, pendingVideo));
		}
	}

	final void onAuthorizationFailed(AuthorizationState status, MediaItem video) {
		// Clears resolving so later selections are authorized directly again, then hands status
		// and video to requestVideo.
		resolving = false;
		loadingScreen.setVisibility(View.GONE);
		requestVideo(status, video);
	}

	boolean canAutoRestart(int what, int extra) {
		new StringBuilder("canAutoRestart() - count: ").append(retryCount).append(", max: 2");
		// For example, retryCount 1 with extra -110 gives true, retryCount 2 gives false for any
		// code, and retryCount 0 with what 1 and extra -1007 gives false.
		return retryCount < 2 && (what == 100 || extra == -110 || extra == -1004 || what == -38);
	}
}
