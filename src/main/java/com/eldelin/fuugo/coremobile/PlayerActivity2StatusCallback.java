package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.playback.model.PlaybackEntry;

/**
 * Authorization result for one playback entry.
 */
final class PlayerActivity2StatusCallback implements AuthListener
{
    final PlayerActivity2 activity;
    final PlaybackEntry entry;

    PlayerActivity2StatusCallback(PlayerActivity2 activity,
                                  PlaybackEntry entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void notifyStatus(AuthorizationState status)
    {
        // Only SUBSCRIBED and FREE start playback; every other state stops the player and goes to
        // the activity's handling.
        if(status == AuthorizationState.SUBSCRIBED
                || status == AuthorizationState.FREE)
        {
            activity.player.play(entry);
            return;
        }

        PlayerActivity2.access$5200(activity, entry);
        // The player is reset before the status is reported, so nothing keeps playing behind the
        // error.
        activity.player.reset();
        PlayerActivity2.access$4900(activity, status, entry);
        PlayerActivity2.access$4800(activity, status);
    }

    @Override
    public final void notifyToken(String token)
    {
        activity.handleAuthResponse(token);
    }

    @Override
    public final void notifyError(String error, String description)
    {
        activity.showAuthError(error, description);
    }
}
