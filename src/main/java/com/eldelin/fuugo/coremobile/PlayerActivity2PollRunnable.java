/*
 * Polls age verification for the content matching PlayerActivity2's current entry. At position
 * zero it asks without a position and answers through PlayerActivity2PollStatusCallback. Otherwise
 * it sends the current position and answers through PlayerActivity2PollQualityCallback. Both
 * callbacks repost this same runnable on a pass, which keeps the poll repeating.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;

final class PlayerActivity2PollRunnable implements Runnable
{
    final PlayerActivity2 activity;

    private PlayerActivity2PollRunnable(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    PlayerActivity2PollRunnable(PlayerActivity2 activity, byte unused)
    {
        this(activity);
    }

    @Override
    public final void run()
    {
        if(activity.player.getCurrentPosition() == 0)
        {
            Content content = PlayerActivity2.findItemFor(activity, activity.currentEntry);
            ((MobileApplication)activity.getApplication()).userAuthenticator
                    .requestAgeVerification(content, new PlayerActivity2PollStatusCallback(this));
        }
        else
        {
            // The position is read once, so the callback reports the same value that was sent with
            // the request.
            int position = activity.player.getCurrentPosition();
            Content content = PlayerActivity2.findItemFor(activity, activity.currentEntry);
            ((MobileApplication)activity.getApplication()).userAuthenticator
                    .requestAgeVerification(content, position,
                            new PlayerActivity2PollQualityCallback(this,
                                    position));
        }
    }
}
