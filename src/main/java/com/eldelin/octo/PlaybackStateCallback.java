package com.eldelin.octo;

import com.eldelin.fuugo.player.api.PlaybackCallback;

/**
 * Passes the media player's start and completion events back to the stream player.
 */
final class PlaybackStateCallback implements PlaybackCallback {
	final UrlResolvedListener parent;
	final b.c.a.a.a_2 callback;

	PlaybackStateCallback(UrlResolvedListener parent, b.c.a.a.a_2 callback) {
		this.parent = parent;
		this.callback = callback;
	}

	/**
	 * Signals to the stream player that playback has started.
	 */
	@Override
	public final void onMediaPlaybackStarted() {
		new StringBuilder("onMediaPlaybackStarted() - ").append(parent.video);
		
		// Calls the stream player's callback once playback has actually started.
		callback.a();
	}

	/**
	 * Signals to the stream player that playback has completed.
	 */ 
	@Override
	public final void onMediaPlaybackCompleted() {
		new StringBuilder("onMediaPlaybackCompleted() - ").append(parent.video);
	
		// Calls the stream player's callback once playback has completed.
		callback.b();
	}
}
