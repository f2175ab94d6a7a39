package com.eldelin.fuugo.cast;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;

/**
 * Supplied by the hosting activity: a per-item resolver lookup, play notification, and seek
 * requests carrying a callback.
 */
public interface PlayerHost {
	PlaybackController findResolver(MediaItem currentVideo);

	void notifyPlaying(MediaItem video);
	
	void requestSeek(ActionCallback seekCallback, int seekTo);
}
