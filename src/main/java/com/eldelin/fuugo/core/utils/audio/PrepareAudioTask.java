/*
 * Sets up an AssetAudioPlayer off the main thread. It opens the asset, points the player at it,
 * attaches the prepared and completion listeners and starts asynchronous preparation, after which
 * the prepared listener starts playback. The callback given to execute goes to the completion
 * listener, or is posted to the main thread if setup throws.
 */
package com.eldelin.fuugo.core.utils.audio;

import android.os.Handler;
import android.os.Looper;
import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;

public final class PrepareAudioTask extends AsyncTask <PlaybackCallback, Void, Void> {

	final AssetAudioPlayer owner;

	public PrepareAudioTask(AssetAudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(PlaybackCallback... values) {
		AssetAudioPlayer audioPlayer = this.owner;
		// execute must receive at least one argument, which may be null; with none this index
		// throws.
		PlaybackCallback callback = values[0];

	try {
		AssetFileDescriptor assetFileDescriptor = audioPlayer.context.getAssets().openFd(audioPlayer.assetPath);
		audioPlayer.mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
		assetFileDescriptor.close();
		// Listeners are attached before prepareAsync so the prepared event has a handler when it
		// arrives.
		audioPlayer.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(audioPlayer));
		audioPlayer.mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(audioPlayer, callback));
		audioPlayer.mediaPlayer.setVolume(3, 3);
		audioPlayer.mediaPlayer.prepareAsync();
	} catch (Exception e) {
		e.printStackTrace();
		// playback failed, report it as finished, on the main thread as the normal end arrives
		if (callback!=null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() { callback.onPlaybackFinished(); } });
		}
	}

		return null;
	}

}
