/*
 * Receives the result of preparing a source. On success it clears preparing; unless a listener is
 * parked in pendingCallback, it then starts the video, publishes its duration and restarts the
 * position tracker. With a parked listener, playback is not started and the item is handed over
 * through DeferredStart. On timeout it closes the player and shows a timeout text; on TV, when the
 * horizontal EPG is not shown, it also opens an error dialog whose dismissal goes to
 * DialogRetryListener.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.eldelin.fuugo.core.ui.dialogs.ErrorDialog;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.MediaPreparationListener;
import com.eldelin.fuugo.player.api.PlaybackCallback;

final class PrepareHandler implements MediaPreparationListener
{

    final MediaPlayerFragment fragment;

    final PlaybackCallback callback;

    PrepareHandler(MediaPlayerFragment fragment, PlaybackCallback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        fragment.preparing = false;
        if (fragment.pendingCallback == null)
        {
            // Below API 17 InfoListener skips the rendering-start event, so the first-frame work
            // is done here at prepare time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                fragment.loadingScreen.setVisibility(View.GONE);
                if (callback != null)
                {
                    callback.onMediaPlaybackStarted();
                }
                fragment.onRenderingStarted();
            }
            fragment.videoView.start();
            fragment.setDuration(fragment.videoView.getDuration());
            if (fragment.progressTicker != null) {
                // Removing before posting keeps a single tracker chain when prepare is reached
                // again, for instance after a restart.
                fragment.handler2.removeCallbacks(fragment.progressTicker);
                fragment.handler2.postDelayed(fragment.progressTicker, 5000L);
            }

        }
        else
        {
            // hand over to the pending listener on the next loop cycle
            fragment.handler2.post(new DeferredStart(this));
        }
    }

    @Override
    public final void onTimeout()
    {
        fragment.preparing = false;
        // onPlayerClosed resets the player and hides the loading screen; the progress bar is then
        // hidden and the timeout text shown.
        fragment.onPlayerClosed();
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.textView.setText(fragment.getString(StringIds.timeout));
        if (MobileApplication.isTelevision(fragment.getActivity()) &&
                fragment.getFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal") == null) {
            ErrorDialog dialog = ErrorDialog.createWithError(new com.eldelin.fuugo.utils.Error(
                    fragment.getResources().getString(StringIds.unable_to_play),
                    fragment.getResources().getString(StringIds.channel_unavailable),
                    "MediaPlayer timed out",
                    3029));
            dialog.show(fragment.getFragmentManager(), "com.eldelin.fuugo.core.tag.error.dialog");
            // The dismiss callback is set after show(); it acts only on cancel, and only for live
            // items.
            dialog.dismissCallback = new DialogRetryListener(this);
        }
    }
}
