/*
 * Receives authorization results for one media entry in PlayerActivity2. SUBSCRIBED or FREE lets
 * the player load the entry; any other state stops playback and reports the access error. Tokens
 * go to handleAuthResponse and errors to a titled dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.player.api.MediaItem;

final class PlayerActivity2StatusCallback implements AuthListener
{
    final PlayerActivity2 activity;
    final MediaItem entry;

    PlayerActivity2StatusCallback(PlayerActivity2 activity,
                                  MediaItem entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void notifyStatus(AuthorizationState status)
    {
        // Only these two states count as playable. Every other AuthorizationState, including the
        // age-verification ones, takes the blocking path below.
        if(status == AuthorizationState.SUBSCRIBED
                || status == AuthorizationState.FREE)
        {
            activity.player.onVideoLoaded(entry);
            return;
        }

        // The entry's position is saved first, then playback stops, the error is shown, and remote
        // loading is blocked for this state.
        PlayerActivity2.savePosition(activity, entry);
        activity.player.onStopPlayback();
        PlayerActivity2.showAccessError(activity, status, entry);
        PlayerActivity2.blockRemoteLoading(activity, status);
    }

    @Override
    public final void notifyToken(String token)
    {
        activity.handleAuthResponse(token);
    }

    @Override
    public final void notifyError(String error, String description)
    {
        activity.showTitledDialog(error, description);
    }
}
