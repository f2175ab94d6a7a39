/*
 * Maps MediaPlayer info events to the loading overlay. On API 17 and above, the rendering-start
 * event hides the overlay, notifies the optional callback and the fragment, and resets the restart
 * counter and error list. Buffering start shows the overlay with a buffering text, and buffering
 * end hides it. Below API 17, PrepareHandler does the first-frame work instead.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.player.api.PlaybackCallback;

final class InfoListener implements MediaPlayer.OnInfoListener {

    final MediaPlayerFragment fragment;
    final PlaybackCallback callback;

    InfoListener(MediaPlayerFragment fragment, PlaybackCallback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
        {
            fragment.loadingScreen.setVisibility(View.GONE);
            if (callback != null)
            {
                callback.onMediaPlaybackStarted();
            }
            fragment.onRenderingStarted();
            fragment.shouldRestorePlayback();
        }
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                fragment.textView.setText(fragment.getString(StringIds.buffering));
                fragment.loadingScreen.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                fragment.loadingScreen.setVisibility(View.GONE);
                break;
        }
        // Returning false tells MediaPlayer the event was not handled here.
        return false;
    }
}
