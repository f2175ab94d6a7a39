/*
 * Receives authorization results for PlayerActivity3's current video. SUBSCRIBED or FREE sets
 * advertising for that state and restarts playback. Any other state shows the access error for the
 * matching content. Tokens and errors are forwarded to the activity.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;

final class PlayerActivity3StatusCallback implements AuthListener
{
    final PlayerActivity3 activity;

    PlayerActivity3StatusCallback(PlayerActivity3 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void notifyStatus(AuthorizationState status)
    {
        if(status == AuthorizationState.SUBSCRIBED
                || status == AuthorizationState.FREE)
        {
            PlayerActivity3.setAdvertising(activity, status);
            activity.restartPlayback();
        }
        else
        {
            // Unlike the position callback, a refused state here is reported to the user.
            activity.showAccessError(activity.findItemFor(activity.currentVideo), status);
        }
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
