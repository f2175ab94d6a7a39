/*
 * Handles an age-verification answer for a poll made at a non-zero playback position. A pass posts
 * the poll runnable again after 60000 ms. Any other state goes to handleAccessStatus with the
 * position recorded when the poll was sent.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class PlayerActivity2PollQualityCallback implements AgeCheckCallback
{
    final PlayerActivity2PollRunnable parent;
    final int position;

    PlayerActivity2PollQualityCallback(PlayerActivity2PollRunnable parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onResult(AuthorizationState status)
    {
        if(status != AuthorizationState.AGE_VERIFICATION_PASS)
        {
            parent.activity.handleAccessStatus(status, parent.activity.currentEntry,
                    position);
        }
        else
        {
            // check again in one minute
            parent.activity.handler.postDelayed(parent,
                    60000L);
        }
    }
}
