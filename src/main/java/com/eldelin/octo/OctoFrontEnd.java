package com.eldelin.octo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Pair;

import app.stream.OctoStreamPlayer;
import app.stream.PlayLatencyTask;
import app.stream.PlayOffsetTask;
import app.stream.RequestPlayTask;
import app.stream.SetAuthorizationTask;
import app.stream.SetListenerTask;
import app.stream.SetOctolinkOptionTask;
import app.stream.api.StreamSink;
import app.stream2.PlayerListener;
import app.stream2.StreamHandle;
import app.stream2.StreamPlayer;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.api.PlayerParams;
import com.eldelin.fuugo.player.api.ProviderStateListener;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.res.ConfigResourceIds;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Serves as both the provider front end and its own playback controller; getController returns
 * this same instance.
 */
public final class OctoFrontEnd implements PlaybackController, PlaybackSession {

	Resources resources;

	private StreamPlayer session;
	
	/**
	 * The list of video player event listeners
	 */
	Vector<PlayerCallback> videoListeners = new Vector<PlayerCallback>();

	/**
	 * Mappings between videos and stream player instances  
	 */
	private Hashtable<MediaItem, StreamHandle> streamPlayers =
		new Hashtable<MediaItem, StreamHandle>();

	/**
	 * Mappings between stream player instances and infos received on them
	 */
	Hashtable<StreamHandle, PlayerParams> streamInfos =
		new Hashtable<StreamHandle, PlayerParams>();
	
	/**
	 * Stays -1 until the port-bound callback stores a value, and isStarted tests only this
	 * field.
	 */
	int port = -1;
	String authId = null;
	/**
	 * Set in start and cleared once both a port and an auth id are known, so isStarting only reports
	 * true between those two points.
	 */
	boolean started = false;

	/**
	 * Options collected in start and applied to every stream player created afterwards; a player
	 * created before an option is added never receives it.
	 */
	private Vector<Pair<String, String>> options = new Vector<Pair<String, String>>();

	/**
	 * Created on the thread that builds this object, so posted callbacks run on that thread's
	 * looper.
	 */
	Handler handler = new Handler();
	
	@Override
	public final String toString () {
		return "OctoFrontEnd@info=" + getName();
	}
	
	// -- Frontend
	
	@Override
	public final String getId() {
		return "com.eldelin.fuugo.frontend.id.octo"; 
	}

	@Override
	public final String getName() {
		return "Prirono SDK: " + (session != null ? "1603210@v332" : "unknown");
	}

	@Override
	public final void start(Context context, ProviderStateListener listener) {
		// Set before the session is created so isStarting already reports true while the session
		// callbacks are still pending.
		started = true;

		session = com.prirono.android.a.a_2.a(context,
				new AdminProblemListener(this, listener),
				new PortBoundListener(this, context, listener));
		
		// Session init...
		StreamPlayer p = session;
		p.client.setConnectListener(new SessionIdListener(this, context, listener));
		
		p.client.setSessionListener(new EmptyStateListener(this));
		
		String app = "androidmediaplayer";
		String app_version = "androidmediaplayer";
		String os_version = "" + android.os.Build.VERSION.SDK_INT;
		p.client.sendCommand(app, app_version, os_version, "url");

		// The session and its listeners are wired before the airplay option is added, so that
		// option only affects players created by later setItems calls.
		p.client.openSocket(p.session);

		// Enable the airplay option when Chromecast support is configured.
		Pair<String, String> opt = null;
		if (context.getResources().getBoolean(ConfigResourceIds.cfg_chromecast_enabled)) {
			opt = new Pair<String, String>("airplay", "true");
			addOption(opt);
		}

		// Stored last; StreamProblemListener reads these resources to format its messages, so a
		// stream problem reported before start reaches this line would find it null.
		this.resources = context.getResources();			
	}

	private void addOption(Pair<String, String> opt) {
		new StringBuilder("addOption() - ").append(opt.first).append(", ").append(opt.second);
		options.add(opt);		
	}

	@Override
	public final boolean isStarted() {
		return port != -1;
	}

	@Override
	public final boolean isStarting() {
		return started;
	}

	@Override
	public final void addListener(final ProviderStateListener listener) {
		// Without a session the listener is told at once; with one, the notice goes through the
		// session and then onto the handler thread.
		if (session != null)
			com.prirono.android.a.a_2.a(new PostResumeRunnable(this, listener));
		else
			listener.onReady(this);
	}

	@Override
	public final void release() {
		// Cached infos are dropped first so no stale params are remapped onto qualities after
		// players are stopped.
		streamInfos.clear();
		Enumeration<StreamHandle> players = streamPlayers.elements();
		while (players.hasMoreElements()) {
			players.nextElement().stream.requestClose();
		}
		streamPlayers.clear();
	}

	@Override
	public final PlaybackController getController() {
		return this;
	}

	// -- PlaybackController
	
	@Override
	public final synchronized void setListener(PlayerCallback callback) {
		// Guards against duplicates so each callback is notified once per event.
		if (!videoListeners.contains(callback))
		{						
			new StringBuilder("addVideoEventListener() - ").append(callback);
			videoListeners.add(callback);
		}
	}

	@Override
	public final synchronized void removeListener(PlayerCallback callback) {
		new StringBuilder("removeVideoEventListener() - ").append(callback);
		videoListeners.remove(callback);
	}

	@Override
	public final void setItems(Vector<MediaItem> items) {
		new StringBuilder("setVideos() - ").append(items.size());
		for (MediaItem video : items) {
			for (QualityUrl stream : video.getQualities()) {

				new StringBuilder("... ").append(stream);

				// One player per video: only the first quality of a video creates a player, and
				// later qualities share it.
				if (!streamPlayers.containsKey(video)) {
					// .. then create a new player

					new StringBuilder("createStreamPlayer() - ").append(video).append(", ").append(stream);
					StreamHandle player = session.open(stream.url);

					// Set the general problem listener
					StreamSink l = new StreamProblemListener(this, video);
					OctoStreamPlayer p = player.stream; 
	
					p.dispatch(l);
				
					// Set the specific player listener
					UrlResolvedListener resolvedListener = new UrlResolvedListener(this, video, player, stream);
					p = player.stream;
					PlayerListener playerListener = new PlayerListener(player, resolvedListener);

					p.octo.sync.scheduleMT(new SetListenerTask(p,  playerListener));
					
					// Set default options
					applyOptions(player);
					 
					// Map the stream
					streamPlayers.put(video, player);
				}

				StreamHandle player = streamPlayers.get(video);
				// Params are only present once the player has reported resolution or duration, so
				// the first setItems call for a new video leaves stream.params unchanged.
				PlayerParams params = streamInfos.get(player);
				
				// Remap the auxiliary infos to the stream, if possible.
				if (params != null) {
					stream.params = params;
				}
			}
		}
	}

	private void applyOptions(StreamHandle player) {
		for (Pair<String, String> option : options) {
			String k = option.first;
			String v = option.second;
			OctoStreamPlayer p = player.stream;
			
			p.octo.sync.scheduleMT(new SetOctolinkOptionTask(p, k, v));
		}
	}

	@Override
	public final void enqueue(MediaItem video) {
		StreamHandle player;
		// Protected items get their authorization pushed before resolution starts, so the player
		// has it when resolving.
		if (video instanceof PlayableMediaItem) {
			player = streamPlayers.get(video);
			// OK, we can auth now
			if (player != null)
			{				
				PlayableMediaItem video2 = (PlayableMediaItem)video;
				updateAuthorization2(video2, player);
			} else {
				// We failed to auth.
				new StringBuilder("resolveUrl() - ERROR - unable to find StreamPlayer: ").append(video);
			}
		}
		
		player = streamPlayers.get(video);
		if (player != null) {
			// Resolve the stream - here be async
			new StringBuilder("startUrlResolving() - ").append(video).append(", ").append(player);
			OctoStreamPlayer p = player.stream; 
			p.octo.sync.scheduleMT(new RequestPlayTask(p));
		} else
			new StringBuilder("startUrlResolving() - ERROR - Unknown Video: ").append(video).append(". Did you forget to call setVideos()?");
	}

	@Override
	public final void enqueueAt(MediaItem video, long position) {
		struct: {
			StreamHandle player = streamPlayers.get(video);
			if (player != null) {
				// Reads params from the default quality, which must already be set by a resolution
				// callback or this dereference fails.
				if (video.getDefaultQuality().params.isLive) {
					// This is a seek to latency on a live broadcast
					OctoStreamPlayer p = player.stream; 
					p.octo.sync.scheduleMT(new PlayLatencyTask(p, position));
				} else {
					// This is a seek on a video-on-demand stream
					OctoStreamPlayer p = player.stream;
					p.octo.sync.scheduleMT(new PlayOffsetTask(p, position));
				}
			} else
				new StringBuilder("seekTo() - ERROR - Unknown Video: ").append(video);
		}
	}

	@Override
	public final Pair<String, String> getSourceInfo() {
		// Returns a pair of empty strings rather than null when no auth id has arrived.
		return authId != null ? new Pair<String, String>("oauth_id", authId) : new Pair<String, String>("", "");
	}

	@Override
	public final Set<MediaItem> getItems() {
		// Returns the live key set of the map, not a copy; changes to the map show through it.
		return streamPlayers.keySet();
	}

	@Override
	public final void updateAuthorizationToken(MediaItem video) {
		struct: {
			if (video instanceof PlayableMediaItem) {
				QualityUrl stream = video.getDefaultQuality();
				
				StreamHandle player = streamPlayers.get(video);

				if (player != null) {
					// Update the authorization through the stream player of this video
					PlayableMediaItem video2 = (PlayableMediaItem)video;
					
					updateAuthorization2(video2, player);
				} else {
					new StringBuilder("updateAuthorizationToken() - ERROR - unable to find StreamPlayer: ").append(video).append(", url=").append(stream);
				}
			} else
				new StringBuilder("updateAuthorizationToken() - WARNING - ProtectedVideo expected, got: ").append(video);
		}		
	}

	/**
	 * Passes the item's host and title text to the player as its two authorization values.
	 */
	private static void updateAuthorization2(PlayableMediaItem video, StreamHandle player) {
		new StringBuilder("updateAuthorization() - ").append(player);
		new StringBuilder("... video: ").append(video);
		new StringBuilder("... info: ").append(video.getHost());
		new StringBuilder("... hash: ").append(video.getTitleText());
		String info = video.getHost();
		String hash = video.getTitleText();
		
		OctoStreamPlayer p = player.stream; 
		p.octo.sync.scheduleMT(new SetAuthorizationTask(p, info, hash));
	}

	@Override
	public final long getHardExpireTime(String range) {
		// Looks for a comma-separated entry such as "hardexpire=1700" and returns 1700; returns -1
		// if there is no such entry or its value is not a number.
		if (range.contains("hardexpire")) {
          for (String s : range.split(",")) {
        	  if (s.contains("hardexpire")) {
        		  // Takes everything after the first '=' of the entry, or the whole entry if it
        		  // has no '='.
        		  String s2 = s.substring(s.indexOf("=") + 1);
        		  long e = -1; 
        		  try {
        			  e = Long.parseLong(s2);
        		  } catch (NumberFormatException ex) {
        			  // Swallow this.
        		  }
        		  return e;
        	  }
          }
		}
		return -1;
	}

	@Override
	public final String getRange(int start, int end) {
		return com.prirono.android.a.a_2.a(start, end).describe();
	}

	@Override
	public final String getTitle() {
		return "Prirono";
	}
}
