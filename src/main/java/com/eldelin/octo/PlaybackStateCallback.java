package com.eldelin.octo;

import app.stream.callback.ProgressCallback;

import com.eldelin.fuugo.player.api.PlaybackCallback;

/**
 * Passes the media player's start and completion events back to the stream player.
 */
final class PlaybackStateCallback implements PlaybackCallback {
	final UrlResolvedListener parent;
	final ProgressCallback callback;

	PlaybackStateCallback(UrlResolvedListener parent, ProgressCallback callback) {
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
		callback.onSuccess();
	}

	/**
	 * Signals to the stream player that playback has completed.
	 */ 
	@Override
	public final void onMediaPlaybackCompleted() {
		new StringBuilder("onMediaPlaybackCompleted() - ").append(parent.video);
	
		// Calls the stream player's callback once playback has completed.
		callback.onFailure();
	}
}
