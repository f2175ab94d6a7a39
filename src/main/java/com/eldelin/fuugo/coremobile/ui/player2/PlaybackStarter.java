/*
 * Posted by onStreamReady to start preparing a resolved URI. It requests music audio focus with
 * the fragment as the focus listener and marks the fragment as preparing. It then attaches new
 * info, prepare, completion and error listeners bound to the given callback, sets the URI, and
 * shows the loading overlay and progress bar.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;

final class PlaybackStarter implements Runnable {

    final MediaPlayerFragment fragment;

    final MediaItem item;

    final Uri uri;

    final PlaybackCallback callback;

    PlaybackStarter(MediaPlayerFragment fragment, MediaItem item, Uri uri, PlaybackCallback callback) {
        this.fragment = fragment;
        this.item = item;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A denied focus request is not acted on, and preparation goes ahead either way.
        if (((AudioManager) fragment.getActivity().getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(fragment, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            new StringBuilder("requestAudioFocus() - granted - ").append(fragment);
        }
        new StringBuilder("setListenersAndStartPreparing() - ").append(item);
        // Set before the URI, so a dispatchPlayback arriving during preparation is parked for
        // PrepareHandler.
        fragment.preparing = true;
        fragment.videoView.setOnInfoListener(new InfoListener(fragment, callback));
        fragment.videoView.setOnPreparedListener(new PrepareHandler(fragment, callback));
        fragment.videoView.setOnCompletionListener(new CompletionListener(fragment, callback));
        // All four listeners are attached before setVideoURI, so callbacks from the new source
        // reach these instances.
        fragment.videoView.setOnErrorListener(new ErrorListener(fragment));
        fragment.videoView.setVideoURI(uri);
        fragment.loadingScreen.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.VISIBLE);

    }
}
