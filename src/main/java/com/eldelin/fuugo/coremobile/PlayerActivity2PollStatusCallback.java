/*
 * Handles the age-verification answer for a poll made at position zero. A pass posts the poll
 * runnable again after 60000 ms; any other state goes to handleAccessStatus.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class PlayerActivity2PollStatusCallback implements AgeCheckCallback
{
    final PlayerActivity2PollRunnable parent;

    PlayerActivity2PollStatusCallback(PlayerActivity2PollRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onResult(AuthorizationState status)
    {
        if(status != AuthorizationState.AGE_VERIFICATION_PASS)
        {
            // Unlike the quality callback, the position is read from the player when the answer
            // arrives, not when the poll was sent.
            parent.activity.handleAccessStatus(status, parent.activity.currentEntry,
                    parent.activity.player.getCurrentPosition());
        }
        else
        {
            // check again in one minute
            parent.activity.handler.postDelayed(parent, 60000L);
        }
    }
}
