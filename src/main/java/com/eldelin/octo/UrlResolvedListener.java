/*
 * Receives stream player events for one media item and quality, created in setItems. onRequest
 * hands the resolved uri and duration to active video callbacks. The other handlers record what
 * they learn in a PlayerParams kept in frontEnd.streamInfos under the player handle, creating it
 * on first use. onLong only stores the duration there; the other three also assign the object to
 * stream.params.
 */
package com.eldelin.octo;

import android.net.Uri;

import app.stream.callback.EventSink;
import app.stream.callback.ProgressCallback;
import app.stream2.StreamHandle;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.api.PlayerParams;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;

final class UrlResolvedListener implements EventSink {

	final OctoFrontEnd frontEnd;
	final MediaItem video;
	final StreamHandle player;
	final QualityUrl stream;

	UrlResolvedListener(OctoFrontEnd parent, MediaItem video, StreamHandle player, QualityUrl stream) {
		this.frontEnd = parent;
		this.video = video;
		this.player = player;
		this.stream = stream;
	}
	
	/**
	 * Passes the resolved url on to the active video event listeners.
	 */
	@Override
	public final void onRequest(String uri, long duration, ProgressCallback callback) {
		new StringBuilder("gotUrl() - ").append(video);
		// One wrapper is shared by every active callback, so all their start and completion
		// signals reach the same progress callback.
		final PlaybackStateCallback parent = new PlaybackStateCallback(this, callback);
		
		for (PlayerCallback callback2 : frontEnd.videoListeners) {
			new StringBuilder("... ").append(callback2).append(", ").append(callback2.isActive());
			if (callback2.isActive()) {
				callback2.onStreamReady(video, Uri.parse(uri), duration, parent);
			}
		}
	}

	/**
	 * Records the duration of an on demand stream
	 */
	@Override
	public final void onLong(long duration) {
		new StringBuilder("gotNewOnDemandStreamDuration() - ").append(video).append(", duration: ").append(duration);

		PlayerParams info = frontEnd.streamInfos.get(player);
		if (info == null)
			info = new PlayerParams();

		// The duration reaches the stream only when setItems next remaps params, or when a later
		// handler assigns this same object.
		info.duration = duration;
			
		frontEnd.streamInfos.put(player, info);
	}

	/**
	 * Records the context around this having a non-seekable stream
	 */
	@Override
	public final void onFlag(boolean usePrefix) {
		new StringBuilder("resolvedNoSeek() ").append(video).append(", is live: ").append(usePrefix);

		PlayerParams info = frontEnd.streamInfos.get(player);
		if (info == null)
			info = new PlayerParams();
			
		// Putting before mutating works because the map keeps this same reference, so the fields
		// set below show through streamInfos.
		frontEnd.streamInfos.put(player, info);
		
		info.seekMode = SeekMode.NOT_SEEKABLE;
		info.prefetch = usePrefix;

		stream.params = info;
	}

	/**
	 * Records the context around this having a natively seekable stream
	 */
	@Override
	public final void onToggle(boolean usePrefix) {
		new StringBuilder("resolvedNativeSeek() ").append(video).append(", is live: ").append(usePrefix);

		PlayerParams info = frontEnd.streamInfos.get(player);
		if (info == null)
			info = new PlayerParams();

		frontEnd.streamInfos.put(player, info);
		
		info.seekMode = SeekMode.NATIVE;
		info.prefetch = usePrefix;

		stream.params = info;
	}

	/**
	 * Records the fact of a set-up seekable stream.
	 */
	@Override
	public final void onFlagLong(boolean delay, long duration) {
		new StringBuilder("resolvedOsaSeek() ").append(video).append(", is live: ").append(delay).append(", duration: ").append(duration);

		PlayerParams info = frontEnd.streamInfos.get(player);
		if (info == null)
			info = new PlayerParams();

		frontEnd.streamInfos.put(player, info);
		
		info.duration = duration;
		info.seekMode = SeekMode.BACKEND;

		stream.params = info;

		// Live needs both a set delay and a positive duration; delay true with duration 0 leaves
		// isLive unchanged. enqueueAt reads isLive on the default quality to choose a latency seek
		// over an offset seek.
		if (delay && duration > 0)
			// This is a live-mode url.
			info.isLive = true;

		info.prefetch = delay;
	}
}
