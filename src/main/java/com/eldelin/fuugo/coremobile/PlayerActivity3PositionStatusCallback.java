/*
 * Resumes PlayerActivity3 at a saved position once authorization allows it. On SUBSCRIBED or FREE
 * it sets advertising for that state, restarts playback, then posts a seek to the position. Other
 * states are ignored here. Tokens and errors are forwarded to the activity.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;

final class PlayerActivity3PositionStatusCallback implements AuthListener
{
    final PlayerActivity3 activity;
    final int position;

    PlayerActivity3PositionStatusCallback(PlayerActivity3 activity,
                                          int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void notifyStatus(AuthorizationState status)
    {
        if(status == AuthorizationState.SUBSCRIBED
                || status == AuthorizationState.FREE)
        {
            PlayerActivity3.setAdvertising(activity, status);
            activity.restartPlayback();
            // The seek is posted to the activity's handler, so it runs on a later handler turn,
            // after restartPlayback has returned.
            activity.handler.post(new PlayerActivity3PositionRunnable(this));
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
