/*
 * Carries one resolved stream from onStreamReady onto the fragment's handler thread. All five
 * values are fixed at construction, so later changes to the fragment's fields do not affect what
 * is delivered.
 */
package com.eldelin.fuugo.cast;

import android.net.Uri;

import com.eldelin.fuugo.cast.ui.RemotePlayerControls;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;

final class UriResolvedTask implements Runnable {

    final PlayerFragment owner;

    final MediaItem video;

    final Uri uri;

    final PlaybackCallback callback;

    final long seekOffset;

    UriResolvedTask(PlayerFragment owner, MediaItem video, Uri uri, PlaybackCallback callback,
                    long seekOffset) {
        this.owner = owner;
        this.video = video;
        this.uri = uri;
        this.callback = callback;
        this.seekOffset = seekOffset;
    }

    @Override
    public final void run() {
        // The hooks run in this order, onVideoSelected before onUriResolved, with the same item.
        owner.onVideoSelected(video);
        owner.onUriResolved(video, uri, callback, seekOffset);

        // A host activity that also implements RemotePlayerControls receives the stream too, with
        // seekOffset narrowed to int.
        if (owner.getActivity() instanceof RemotePlayerControls) {
            ((RemotePlayerControls) owner.getActivity()).loadStream(video, uri, (int) seekOffset);
        }
    }
}
