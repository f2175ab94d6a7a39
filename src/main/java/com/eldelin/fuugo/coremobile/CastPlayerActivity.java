/*
 * Connects the app's player screens to a Chromecast receiver through the shared VideoCastManager,
 * but only when the cfg_chromecast_enabled resource is true. loadStream stores the item and start
 * position and builds a MediaInfo. It sends that media to the receiver only if canLoadRemoteMedia
 * allows it; otherwise the MediaInfo stays pending until hasPendingResume and
 * resumePendingPlayback retry it. onResume registers the cast consumer and raises the UI counter,
 * and onPause undoes both, so the two must stay paired. Position, duration and state queries read
 * the cast manager and fall back to zero or IDLE, while resume progress goes through ContentParser
 * and the application's smart memory.
 */
package com.eldelin.fuugo.coremobile;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.eldelin.fuugo.cast.ui.CastState;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.cast.ui.RemotePlayerControls;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayableMediaItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import org.json.JSONException;
import org.json.JSONObject;

public class CastPlayerActivity extends BaseActivity implements RemotePlayerControls {

	/**
	 * Playlist id written into each MediaInfo's custom data and passed to updateSmartMemory2; it
	 * may be null.
	 */
	protected String playlistId;
	VideoCastManager castManager;
	/**
	 * Start position given to loadMedia and returned by getPosition; only loadStream sets it.
	 */
	int position = 0;
	MediaItem currentItem = null;
	/**
	 * Starts as LOCAL and becomes REMOTE when a session is already connected in onCreate or when
	 * media is loaded; canLoadRemoteMedia uses it to decide which receiver states it accepts.
	 */
	protected PlaybackSource playbackLocation = PlaybackSource.LOCAL;
	/**
	 * While true, getSourceType reports IDLE without asking the receiver; isScrollableLeft clears
	 * it before each load.
	 */
	@Deprecated
	boolean statusSuppressed = false;

	private boolean castEnabled = false;
	private MiniController miniController;
	private IVideoCastConsumer castConsumer;

	/**
	 * While true, canLoadRemoteMedia refuses every load.
	 */
	boolean loadBlocked = false;
	/**
	 * Media that has been built but not yet loaded; it is set to null only when loadMedia returns
	 * without throwing.
	 */
	MediaInfo mediaInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once. When it is false, castManager and castConsumer stay null, so the cast calls
		// below are guarded by this flag.
		castEnabled = getResources().getBoolean(BoolRes.cfg_chromecast_enabled);
		if (castEnabled) {
			castManager = MobileApplication.getOrInitCastManager(this);
			castConsumer = new CastPlayerConsumer(this);

			// A session that is already connected means playback starts out on the receiver.
			if (castManager.isConnected()) {
				playbackLocation = PlaybackSource.REMOTE;
			}
			Log.i(getClass().getSimpleName(), "onCreate() - playback location: "
					+ playbackLocation);
		}
	}

	protected void showAnonymousSubscriptionDialog() {
	}

	/**
	 * Must run after setContentView, because it looks up the mini controller view; if the layout
	 * has no such view, nothing is registered.
	 */
	protected final void initMiniController() {
		if (castEnabled) {
			miniController = (MiniController) findViewById(IdRes.castMiniController);
			if (miniController != null) {
				castManager.addMiniController(miniController);
			}
		}
	}

	@Override
	protected void setupMenu(Menu mainMenu) {
		super.setupMenu(mainMenu);

		if (castEnabled) {
			// we add the Chromecast button, to connect to a cast device
			castManager.addMediaRouterButton(mainMenu, IdRes.media_route_menu_item);
		}
	}

	@Override
	public void onResume() {
		if (castEnabled) {
			// The manager is fetched again on every resume, before the consumer is added.
			castManager = MobileApplication.getOrInitCastManager(this);
			castManager.addVideoCastConsumer(castConsumer);
			// Matched by decrementUiCounter in onPause.
			castManager.incrementUiCounter();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (castEnabled) {
			castManager.removeVideoCastConsumer(castConsumer);
			castManager.decrementUiCounter();
		}
	}

	@Override
	public void onDestroy() {
		// castManager is also checked for null here, because onDestroy can run on an activity
		// whose manager was never set.
		if (castEnabled && castManager != null) {
			if (miniController != null) {
				miniController.removeOnMiniControllerChangedListener(castManager);
				castManager.removeMiniController(miniController);
			}
			castManager.clearContext(this); // no longer needed
			castConsumer = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs only when the smart memory resource is on and the paywall has authentication; live
	 * items and unknown ids are skipped.
	 */
	void updateSmartMemory(int aVideoId, int aPosition, int aDuration) {
		MobileApplication app = (MobileApplication) getApplication();
		if (getResources().getBoolean(BoolRes.cfg_smart_memory_enabled)
				&& app.csmConfig.paywall.hasAuthentication()) {
			MediaItem item = app.findVideoById(aVideoId);
			// live streams have no resume position
			if (item != null && !item.getStreamInfo().isLive()) {
				Content content = app.findContentById(aVideoId);
				if (BuildConfig.DEBUG) {
					Log.d(getClass().getSimpleName(), "updateSmartMemory() - position: " + aPosition
							+ ", duration: " + aDuration);
				}
				ContentParser.setProgress(content, aPosition, aDuration);
				updateSmartMemory2(content, aPosition, aDuration, playlistId);
			}
		}
	}

	/**
	 * Has no effect when casting is disabled. Each call replaces any pending MediaInfo with the
	 * new one.
	 */
	@Override
	public final void loadStream(MediaItem aItem, Uri aUri, int aPosition) {
		if (castEnabled) {
			if (BuildConfig.DEBUG) {
				Log.d(getClass().getSimpleName(), "onReadyForRemotePlayback() - " + aItem + ", pos: "
						+ aPosition);
			}

			currentItem = aItem;
			position = aPosition;
			mediaInfo = buildMediaInfo(currentItem, aUri.toString(), playlistId);
			// When loading is refused, mediaInfo stays set so the stream can be loaded later.
			if (canLoadRemoteMedia()) {
				isScrollableLeft();
			}
		}
	}

	/**
	 * Returns true only when the manager is connected, media is pending and loadBlocked is false,
	 * and then only if playback is LOCAL or the receiver is IDLE while playback is REMOTE. For
	 * example, REMOTE with a PLAYING receiver gives false, so the new stream waits.
	 */
	private boolean canLoadRemoteMedia() {
		boolean result = false;
		if (castManager.isConnected()) {
			if (mediaInfo != null) {
				if (loadBlocked == false) {
					int playbackStatus = castManager.getPlaybackStatus();

					if (playbackLocation == PlaybackSource.REMOTE
							&& playbackStatus == MediaStatus.PLAYER_STATE_IDLE) {
						result = true;
					} else if (playbackLocation == PlaybackSource.LOCAL) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sets playback to REMOTE and loads the pending media with autoplay from position. If
	 * loadMedia throws, mediaInfo keeps its value and can be retried. The CastPlayerRunnable is
	 * posted to the UI thread whether or not the load succeeded.
	 */
	private void isScrollableLeft() {
		if (BuildConfig.DEBUG) {
			Log.d(getClass().getSimpleName(), "loadRemoteMedia() - " + position);
		}
		playbackLocation = PlaybackSource.REMOTE;
		statusSuppressed = false;
		try {
			castManager.loadMedia(mediaInfo, true, position, null);
			// loaded: nothing waits any more
			mediaInfo = null;
		} catch (Exception aEx) {
			aEx.printStackTrace();
		}
		runOnUiThread(new CastPlayerRunnable(this));
	}

	/**
	 * A stream refused while the receiver was busy or disconnected waits in mediaInfo until it can be
	 * loaded.
	 */
	final boolean hasPendingResume() {
		return canLoadRemoteMedia();
	}

	/**
	 * Loads without checking anything itself; hasPendingResume is the check that goes with it.
	 */
	final void resumePendingPlayback() {
		isScrollableLeft();
	}

	/**
	 * Empty hooks that subclasses can override.
	 */
	protected void onCastResume() {
	}

	protected void onPositionUpdate(int aPosition) {
	}

	@Deprecated
	protected void onCastPause() {
	}

	@Deprecated
	protected void onCastFlagChanged(boolean aFlag) {
	}

	@Deprecated
	protected void onItemChanged(MediaItem aItem) {
	}

	/**
	 * The stream type is LIVE for live items and for any PlayableMediaItem, and BUFFERED for all
	 * other items. A URL ending in m3u8 gets application/x-mpegURL and any other URL gets
	 * video/MP2T. The custom data stores getPriority under fuugo.video.id, plus the playlist id
	 * when it is not null; getVideoId and getPlaylistId read these keys back.
	 */
	private static MediaInfo buildMediaInfo(MediaItem aMediaItem, String aUrl, String aPlaylistId) {
		MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

		metadata.putString(MediaMetadata.KEY_TITLE, aMediaItem.getStreamInfo().getUrl());
		metadata.addImage(new WebImage(Uri.parse(aMediaItem.getStreamInfo().getCodec())));
		metadata.addImage(new WebImage(Uri.parse(aMediaItem.getStreamInfo().getLabel())));

		int streamType;
		// Protected items are the playable ones that carry a stream key formatter.
		boolean isProtected = aMediaItem instanceof PlayableMediaItem;
		if (aMediaItem.getStreamInfo().isLive() || isProtected) {
			streamType = MediaInfo.STREAM_TYPE_LIVE;
		} else {
			streamType = MediaInfo.STREAM_TYPE_BUFFERED;
		}

		MediaInfo.Builder builder = new MediaInfo.Builder(aUrl);
		builder.setStreamType(streamType);
		if (aUrl.endsWith("m3u8")) {
			builder.setContentType("application/x-mpegURL");
		} else {
			builder.setContentType("video/MP2T");
		}

		builder.setMetadata(metadata);

		try {
			JSONObject customData = new JSONObject();
			customData.put("fuugo.video.id", aMediaItem.getPriority());
			if (aPlaylistId != null)
				customData.put("fuugo.playlist.id", aPlaylistId);
			// If put throws, the builder keeps no custom data, so getVideoId returns 0 for this
			// media.
			builder.setCustomData(customData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return builder.build();
	}

	/**
	 * Stops the receiver only when the manager is connected and media is loaded; any cast
	 * exception is printed and swallowed.
	 */
	@Override
	public final void release() {
		if (castEnabled) {
			if (castManager.isConnected()) {
				try {
					if (castManager.isRemoteMediaLoaded()) {
						castManager.stop();
					}
				} catch (CastException e) {
					e.printStackTrace();
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the receiver's current position cast to int, or 0 when casting is off, the manager
	 * is missing or the connection fails.
	 */
	public final int getCurrentPosition() {
		int result = 0;
		if (castEnabled) {
			if (castManager != null) {
				try {
					result = (int) castManager.getCurrentMediaPosition();
				} catch (TransientNetworkDisconnectionException aE) {
					aE.printStackTrace();
				} catch (NoConnectionException aE) {
					aE.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the start position passed to loadStream, not the receiver's live position.
	 */
	@Override
	public final int getPosition() {
		return position;
	}

	/**
	 * Not guarded by castEnabled; it relies on castManager being null when casting is disabled,
	 * and returns 0 in that case or when the connection fails.
	 */
	@Override
	public final int getDuration() {
		int result = 0;
		if (castManager != null) {
			try {
				result = (int) castManager.getMediaDuration();
			} catch (TransientNetworkDisconnectionException aE) {
				aE.printStackTrace();
			} catch (NoConnectionException aE) {
				aE.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public final PlaybackSource getSource() {
		return playbackLocation;
	}

	/**
	 * Maps the receiver status to CastState: for example, PLAYER_STATE_BUFFERING gives BUFFERING,
	 * while UNKNOWN and any status not listed give IDLE.
	 */
	@Override
	public final int getSourceType() {
		int result = CastState.IDLE;
		if (castManager != null) {
			if (!statusSuppressed) {
				int playbackStatus = castManager.getPlaybackStatus();

				result = playbackStatus == MediaStatus.PLAYER_STATE_IDLE ? CastState.IDLE
						: playbackStatus == MediaStatus.PLAYER_STATE_UNKNOWN ? CastState.IDLE
								: playbackStatus == MediaStatus.PLAYER_STATE_PAUSED ? CastState.PAUSED
										: playbackStatus == MediaStatus.PLAYER_STATE_BUFFERING ? CastState.BUFFERING
												: playbackStatus == MediaStatus.PLAYER_STATE_PLAYING ? CastState.PLAYING
														: CastState.IDLE;
			}
		}
		return result;
	}

	protected int getContentLayoutId() {
		return 0;
	}

	@Deprecated
	protected void onCastStateChanged() {
	}

	/**
	 * Works only when the application has a first MVPD section. For a CLIP with a playlist id,
	 * every child of the cached playlist container gets that id stamped on it. An older entry with
	 * the same playlist id is reset and removed, so one entry per playlist remains. The item is
	 * saved only past readTimeout and more than connectTimeout before the end: with readTimeout
	 * 10, connectTimeout 30 and duration 600, position 100 is saved, but 5 and 580 are not.
	 */
	private void updateSmartMemory2(Content aItem, int aPosition, int aDuration, String aPlaylistId) {
		MobileApplication app = (MobileApplication) getApplication();
		PlaylistSection mvpdSection = (PlaylistSection) app.findFirstMvpdItem();
		if (mvpdSection != null) {
			if (aItem.getType() == ContentType.CLIP && aPlaylistId != null) {
				Content cached = ContentParser.getCachedContent(aPlaylistId);
				if (cached instanceof Container) {
					for (Content child : ((Container) cached).getChildren()) {
						ContentParser.setPlaylistId(child, aPlaylistId);
					}
				}
			}
			Content oldItem = mvpdSection.findItemByPlaylistId(aItem
					.getMetadata(MetadataField.PLAYLIST_ID));
			if (oldItem != null && oldItem != aItem) {
				// clear old item history
				ContentParser.setProgress(oldItem, 0,
						oldItem.getIntMetadata(MetadataField.DURATION, 0));
				mvpdSection.removeItem(oldItem);
			}
			if (aPosition > mvpdSection.readTimeout && aPosition + mvpdSection.connectTimeout < aDuration) {
				app.updateLocalSmartMemory(aItem);
				app.updateRemoteSmartMemory(aItem);
			}
		}
	}

	/**
	 * Returns 0 when the info is null, has no custom data, lacks the key, or the value is not an
	 * int.
	 */
	static int getVideoId(MediaInfo aInfo) {
		int videoId = 0;
		if (aInfo != null) {
			JSONObject customData = aInfo.getCustomData();
			if (customData != null && customData.has("fuugo.video.id")) {
				try {
					videoId = customData.getInt("fuugo.video.id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return videoId;
	}

	/**
	 * Returns null in the same cases in which getVideoId returns 0.
	 */
	static String getPlaylistId(MediaInfo aInfo) {
		String playlistId = null;
		if (aInfo != null) {
			JSONObject customData = aInfo.getCustomData();
			if (customData != null && customData.has("fuugo.playlist.id")) {
				try {
					playlistId = customData.getString("fuugo.playlist.id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return playlistId;
	}
}
