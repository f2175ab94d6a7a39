/*
 * Starts the owner's MediaPlayer as soon as prepareAsync reports it ready, so playback begins
 * without a separate start call.
 */
package com.eldelin.fuugo.core.utils.audio;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final AssetAudioPlayer owner;

	PlayerPreparedListener(AssetAudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		owner.mediaPlayer.start();
	}
}
