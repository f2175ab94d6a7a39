/*
 * Plays a resolved stream on this device: onCreateView inflates the layout and keeps its
 * VideoPlayerView, onUriResolved hands the URI to that view and starts it, and onStop releases it
 * after the superclass has stopped. videoView is set only in onCreateView, so onUriResolved and
 * onStop rely on the view having been created first.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.cast.PlayerFragment;
import com.eldelin.fuugo.cast.PlayerOptions;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;

/**
 * The local player of PlayerActivity3: plays each resolved stream on this device in a
 * VideoPlayerView, under the controls that cast.PlayerFragment drives.
 */
public final class LocalPlayerFragment extends PlayerFragment {

    VideoPlayerView videoView;

    public LocalPlayerFragment() {
        this(new LocalPlayerOptions());
    }

    /**
     * Lets LocalPlayerOptions.bindView build a fragment that shares its options object, while the
     * public no-argument constructor, which the platform needs to re-create fragments, starts with
     * fresh LocalPlayerOptions.
     */
    LocalPlayerFragment(PlayerOptions options) {
        this.options = options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_local_player, container, false);
        videoView = (VideoPlayerView) view.findViewById(IdRes.video_frame_videoview);
        return view;
    }

    @Override
    public void onVideoSelected(MediaItem video) {
        // the stream follows in onUriResolved
    }

    @Override
    protected void onUriResolved(MediaItem video, Uri uri, PlaybackCallback callback, long seekOffset) {
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.release();
    }
}
