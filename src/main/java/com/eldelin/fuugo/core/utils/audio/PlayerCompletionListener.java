/*
 * On completion releases the owner's MediaPlayer, which cannot be used again afterwards, and then
 * notifies the optional callback, skipping it when null.
 */
package com.eldelin.fuugo.core.utils.audio;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final AssetAudioPlayer owner;
	final PlaybackCallback callback;

	PlayerCompletionListener(AssetAudioPlayer owner, PlaybackCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.mediaPlayer.release();
		if (callback!=null) {
			callback.onPlaybackFinished();
		}
	}
}
