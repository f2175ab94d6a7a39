/*
 * Turns a MediaPlayer error into an Error record and then either restarts automatically or reports
 * the error. It picks a connectivity or malformed-data reason from what and extra, builds a two-
 * or three-line detail string and appends the Error to the fragment's shared errors list. It then
 * either calls startPlayback4 with restart set to true, or hides the loading screen and reports
 * every collected error through the messenger. Returning true reports the error as handled.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.eldelin.fuugo.coremobile.StringIds;

import java.util.Locale;

final class ErrorListener implements MediaPlayer.OnErrorListener {

    final MediaPlayerFragment fragment;

    ErrorListener(MediaPlayerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {

        new StringBuilder("onError() - what: ").append(what).append(", extra: ").append(extra);
        // Clearing preparing first means a later dispatchPlayback hands its listener the item at
        // once instead of parking it.
        fragment.preparing = false;

        Context context = fragment.videoView.getContext();

        String reason;
        // This what/extra set is the same one canAutoRestart tests, so keep the two in step.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ||
                extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ||
                extra == MediaPlayer.MEDIA_ERROR_IO ||
                what == -38)
        {
            reason = context.getString(StringIds.error_reason_bad_connectivity);
        }
        else reason = context.getString(StringIds.error_reason_malformed_data);

        String error = "";
        // Example: what=1 (MEDIA_ERROR_UNKNOWN) and extra=-1004 (MEDIA_ERROR_IO) give
        // "[MediaPlayer] Unknown error\n[UNHANDLED] -1004", because IO has no case below. The
        // reason is bad connectivity because extra matches MEDIA_ERROR_IO.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                error += "[MediaPlayer] Unknown error";
                break;
            default:
                error += "[MediaPlayer] " + what;
                break;
        }
        error += "\n";
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                error += "[INVALID] Unable to play video: not valid for progressive playback.";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                error += "[UNSUPPORTED] Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                error += "[MALFORMED] Bitstream is not conforming to the related coding standard or file spec.";
                break;
            // This value equals Integer.MIN_VALUE, the same case that later detaches this
            // listener.
            case -2147483648:
                error += "[UNKNOWN] This is most probably caused by illegal video encoding or too big video: -2147483648";
                break;
            default:
                error += "[UNHANDLED] " + extra;
        }
        // When a playlist is set, a third line holds its upper-cased title and whatever getRange
        // returns for this what/extra pair.
        if (fragment.playlist != null) {
            error += "\n" + "[" + fragment.playlist.getTitle().toUpperCase(Locale.getDefault()) + "] " + fragment.playlist.getRange(what, extra);
        }

        com.eldelin.fuugo.utils.Error error1 = new com.eldelin.fuugo.utils.Error(fragment.getString(StringIds.unable_to_play),
                reason, error, 3007);
        new StringBuilder("... new Error generated: ").append(error1);
        // The list keeps growing across restarts and is cleared only by shouldRestorePlayback, so
        // the messenger gets every error since the last reset.
        fragment.errors.add(error1);

        if (fragment.canAutoRestart(what, extra))
        {
            new StringBuilder("restart() - ").append(fragment.restartCount + 1).append("/0");
            // With restart set to true, startPlayback4 increments restartCount and skips
            // shouldRestorePlayback, so the collected errors are kept.
            fragment.startPlayback4(fragment.currentVideo, true);
        }
        else
        {
            fragment.loadingScreen.setVisibility(View.GONE);
            fragment.messenger.onSearchError(fragment.
                    getResources().
                    getString(StringIds.unable_to_play),
                    fragment.getResources().getString(StringIds.too_many_errors), fragment.errors);
            // Resets the counter and the error list once the errors have been passed to the
            // messenger, so the next playback starts with none.
            fragment.shouldRestorePlayback();
        }
        // For the Integer.MIN_VALUE case, the player is reset if it is still playing and this
        // listener is detached, so later errors from the player no longer reach this code.
        if (extra == Integer.MIN_VALUE) {
            if (fragment.videoView.isPlaying()) {
                fragment.videoView.resetPlayer(true);
            }
            fragment.videoView.setOnErrorListener(null);
        }
        return true;
    }
}
