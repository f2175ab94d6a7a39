/*
 * Asks the system AudioManager for full music-stream focus (AUDIOFOCUS_GAIN) and registers the
 * fragment as the focus-change listener. Only when focus is granted are the URI and callback
 * passed to the fragment's playUri. A refusal sends a text through the fragment's messenger
 * instead.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.eldelin.fuugo.player.api.PlaybackCallback;

final class AudioFocusRequest implements Runnable {

    final NativePlayerFragment fragment;
    final Uri uri;
    final PlaybackCallback callback;

    AudioFocusRequest(NativePlayerFragment fragment, Uri uri, PlaybackCallback callback) {

        this.fragment = fragment;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {

        // getActivity() must be non-null when this runs, so the runnable has to execute while the
        // fragment is attached.
        AudioManager audioManager = (AudioManager) this.fragment.getActivity().getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this.fragment, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.fragment.playUri(uri, callback);
        } else {
            this.fragment.messenger.onSearchStarted("Unable to get Audio Focus!");
        }
    }
}
