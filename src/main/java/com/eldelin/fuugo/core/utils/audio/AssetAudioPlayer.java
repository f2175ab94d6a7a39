/*
 * Holds what asset playback needs: the asset path, a context for opening it, and a MediaPlayer
 * that PrepareAudioTask and the two listeners use through the package-private fields.
 */
package com.eldelin.fuugo.core.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;

public final class AssetAudioPlayer {

	String assetPath;
	Context context;
	MediaPlayer mediaPlayer;

	public AssetAudioPlayer(Context context, String assetPath) {

		this.assetPath = assetPath;
		// asset paths are relative to the assets folder
		if(this.assetPath.startsWith("/")) {
			// Only one leading slash is removed, so "//a.mp3" becomes "/a.mp3".
			this.assetPath = this.assetPath.substring(1);
		}
		this.context = context;
		this.mediaPlayer = new MediaPlayer();
	}

}
