/*
 * Notified once playback of an asset ends, or when PrepareAudioTask fails to set it up.
 */
package com.eldelin.fuugo.core.utils.audio;

public interface PlaybackCallback {
	public void onPlaybackFinished();
}
