package com.eldelin.fuugo.cast;

import android.support.v4.app.Fragment;

import com.eldelin.fuugo.player.api.MediaItem;

import java.util.Vector;

/**
 * The surface PlayerFragment exposes to callers: playing, seeking, loading item lists, back
 * handling, progress and access as a Fragment.
 */
public interface PlayerView {
	void seekTo(int position);

	void play(MediaItem video);

	void loadVideos(Vector<MediaItem> videos);

	boolean onBackPressed();

	Fragment asFragment();

	void onVideoChanged(MediaItem video);

	int getProgress();
}
